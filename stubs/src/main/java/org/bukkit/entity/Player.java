// Stand-in for the Paper server API: a player with the state that the plug-in reads and sets. Titles and sounds are
// kept beside the messages, as lines led by [title] and [sound].
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends CommandSender {

    private final UUID uniqueId;
    private final Location location = new Location();
    private final Map<List<Object>, Integer> statistics = new HashMap<>();
    private int ping;
    private Scoreboard scoreboard;
    private Component displayName;
    private Component playerListName;
    private Component playerListHeader = Component.empty();
    private Component playerListFooter = Component.empty();

    /** The unique id follows from the name, as on a server in offline mode. */
    public Player(String name) {
        super(name);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.displayName = Component.text(name);
        this.playerListName = this.displayName;
    }

    public UUID getUniqueId() { return this.uniqueId; }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    public Location getLocation() { return this.location; }
    public int getPing() { return this.ping; }
    public void setPing(int ping) { this.ping = ping; }

    /**
     * Paper throws IllegalArgumentException when the statistic needs a material, or takes none in
     * the material form; this stub never checks and gives 0 for any pair never set.
     */
    public int getStatistic(Statistic statistic) { return this.statistics.getOrDefault(List.of(statistic), 0); }
    public int getStatistic(Statistic statistic, Material material) { return this.statistics.getOrDefault(List.of(statistic, material), 0); }
    public void setStatistic(Statistic statistic, int value) { this.statistics.put(List.of(statistic), value); }
    public void setStatistic(Statistic statistic, Material material, int value) { this.statistics.put(List.of(statistic, material), value); }

    /**
     * Paper gives the main scoreboard until another is set; this stub gives null until
     * setScoreboard is called.
     */
    public Scoreboard getScoreboard() { return this.scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    public Component displayName() { return this.displayName; }
    public void displayName(Component displayName) { this.displayName = displayName; }
    public Component playerListName() { return this.playerListName; }
    public void playerListName(Component playerListName) { this.playerListName = playerListName; }
    public Component playerListHeader() { return this.playerListHeader; }
    public Component playerListFooter() { return this.playerListFooter; }

    @Override
    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        this.playerListHeader = header;
        this.playerListFooter = footer;
    }

    @Override
    public void showTitle(Title title) {
        this.sendMessage(Component.text("[title] ").append(title.title()).append(Component.text(" / ")).append(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        this.sendMessage(Component.text("[sound] " + sound + " " + volume + " " + pitch));
    }
}
