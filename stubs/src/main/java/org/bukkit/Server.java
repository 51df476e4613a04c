// Stand-in for the Paper server: holds the online players, the console and the managers, runs command lines and
// passes joins, quits and chat lines through the plug-ins' listeners. Each call of tick() advances one tick.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.audience.ForwardingAudience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server implements ForwardingAudience {

    private final List<Player> players = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private double tps = 20.0;
    private boolean stopped;

    /** The new server is the one that {@link Bukkit} hands its calls to. */
    public Server() {
        this.console.setOp(true);
        Bukkit.setServer(this);
    }

    public List<Player> getOnlinePlayers() { return this.players; }
    public int getMaxPlayers() { return 20; }
    public CommandSender getConsoleSender() { return this.console; }
    public PluginManager getPluginManager() { return this.pluginManager; }
    public ServicesManager getServicesManager() { return this.servicesManager; }
    public BukkitScheduler getScheduler() { return this.scheduler; }
    public ScoreboardManager getScoreboardManager() { return this.scoreboardManager; }
    public double[] getTPS() { return new double[]{this.tps, this.tps, this.tps}; }
    public void setTPS(double tps) { this.tps = tps; }
    public boolean isStopped() { return this.stopped; }

    public void tick() { this.scheduler.tick(); }

    @Override
    public Iterable<? extends Audience> audiences() { return this.players; }

    @Override
    public void showTitle(Title title) { this.players.forEach(player -> player.showTitle(title)); }

    /** Sends the message to every online player and to the console. */
    public int broadcast(Component message) {
        this.players.forEach(player -> player.sendMessage(message));
        this.console.sendMessage(message);
        return this.players.size();
    }

    public void join(Player player) {
        player.setScoreboard(this.scoreboardManager.getMainScoreboard());
        this.players.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player,
                Component.text(player.getName() + " joined the game", NamedTextColor.YELLOW));
        this.pluginManager.callEvent(event);
        if (event.joinMessage() != null) this.broadcast(event.joinMessage());
    }

    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player,
                Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        this.pluginManager.callEvent(event);
        this.players.remove(player);
        if (event.quitMessage() != null) this.broadcast(event.quitMessage());
    }

    /** The plain chat line goes out only when no listener cancelled the event. */
    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        this.pluginManager.callEvent(event);
        if (!event.isCancelled()) this.broadcast(Component.text("<" + player.getName() + "> " + message));
    }

    /** Runs a command line without its slash; "stop" stops the server for an operator or the console. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        if (words[0].equals("stop") && sender.isOp()) {
            this.stop();
            return true;
        }
        Command command = this.pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: /" + words[0], NamedTextColor.RED));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions offered for a command line without its slash; a trailing space starts a new argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = this.pluginManager.getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void stop() {
        this.pluginManager.disablePlugins();
        this.stopped = true;
    }
}
