// Stand-in for the Paper server API.
package org.bukkit.scoreboard;

public class ScoreboardManager {

    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() { return this.main; }
    public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
