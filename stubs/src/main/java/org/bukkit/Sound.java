// Stand-in for the Paper server API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ENDER_DRAGON_GROWL, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_HARP
}
