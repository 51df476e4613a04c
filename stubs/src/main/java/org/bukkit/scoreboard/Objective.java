// Stand-in for the Paper server API: a scored list of entries, shown in a display slot.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Objective {

    private final Component displayName;
    private final Map<String, Score> scores = new LinkedHashMap<>();
    private DisplaySlot displaySlot;
    private NumberFormat numberFormat;

    Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component displayName() { return this.displayName; }
    public DisplaySlot getDisplaySlot() { return this.displaySlot; }
    public void setDisplaySlot(DisplaySlot displaySlot) { this.displaySlot = displaySlot; }
    public void numberFormat(NumberFormat numberFormat) { this.numberFormat = numberFormat; }
    public Score getScore(String entry) { return this.scores.computeIfAbsent(entry, e -> new Score()); }

    /** The entries with the highest score first, as the sidebar lists them. */
    public List<String> getEntries() {
        return this.scores.keySet().stream()
                .sorted(Comparator.comparingInt((String entry) -> this.scores.get(entry).getScore()).reversed())
                .toList();
    }
}
