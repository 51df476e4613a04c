// Stand-in for the Paper server API: objectives and teams; an entry belongs to at most one team of a board.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Scoreboard {

    private final List<Objective> objectives = new ArrayList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        Objective objective = new Objective(displayName);
        this.objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        return this.objectives.stream().filter(objective -> objective.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    /** Refuses a name already used on this board. */
    public Team registerNewTeam(String name) {
        if (this.teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        this.teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) { return this.teams.get(name); }

    public Team getEntryTeam(String entry) {
        return this.teams.values().stream().filter(team -> team.hasEntry(entry)).findFirst().orElse(null);
    }
}
