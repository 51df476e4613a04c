// Stand-in for the Paper server API: a few materials, enough to tell blocks, items and legacy entries apart.
package org.bukkit;

public enum Material {
    STONE(true, true, false),
    DIRT(true, true, false),
    WATER(true, false, false),
    DIAMOND(false, true, false),
    LEGACY_STONE(true, true, true);

    private final boolean block;
    private final boolean item;
    private final boolean legacy;

    Material(boolean block, boolean item, boolean legacy) {
        this.block = block;
        this.item = item;
        this.legacy = legacy;
    }

    public boolean isBlock() { return this.block; }
    public boolean isItem() { return this.item; }
    public boolean isLegacy() { return this.legacy; }
}
