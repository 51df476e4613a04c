// Stand-in for the Paper server API: the player statistics the plug-in reads.
package org.bukkit;

public enum Statistic {
    DEATHS, PLAY_ONE_MINUTE, WALK_ONE_CM, SPRINT_ONE_CM, MINE_BLOCK, USE_ITEM
}
