// Stand-in for the Paper server API: adding an entry moves it out of its old team on the same board.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;

public class Team {

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private Component prefix = Component.empty();

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() { return this.name; }
    public boolean hasEntry(String entry) { return this.entries.contains(entry); }
    public Component prefix() { return this.prefix; }
    public void prefix(Component prefix) { this.prefix = prefix; }

    public void addEntry(String entry) {
        Team old = this.board.getEntryTeam(entry);
        if (old != null) old.entries.remove(entry);
        this.entries.add(entry);
    }
}
