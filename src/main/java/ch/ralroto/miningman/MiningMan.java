/*
 * Bootstraps the plugin. It requires a LuckPerms service and builds the tab list and scoreboard
 * services with it. It then registers event listeners and command executors that share those
 * instances. Order matters: both services must exist before registerListeners and registerCommands
 * hand them out. If LuckPerms is missing, the plugin disables itself before any service is
 * created, which is why onDisable checks each service for null.
 */
package ch.ralroto.miningman;

import ch.ralroto.miningman.commands.SocialCommands;
import ch.ralroto.miningman.features.announce.AnnounceCommand;
import ch.ralroto.miningman.features.chat.ChatListener;
import ch.ralroto.miningman.features.chat.ClearChatCommand;
import ch.ralroto.miningman.features.general.ConnectionListener;
import ch.ralroto.miningman.features.scoreboard.ScoreboardCommand;
import ch.ralroto.miningman.features.scoreboard.ScoreboardService;
import ch.ralroto.miningman.features.tablist.TablistService;
import ch.ralroto.miningman.managers.JoinManager;

import net.luckperms.api.LuckPerms;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class MiningMan extends JavaPlugin {

    private LuckPerms luckPerms;
    private TablistService tablistService;
    private ScoreboardService scoreboardService;

    @Override
    public void onEnable() {
        // Returning right after disablePlugin skips the rest of onEnable, leaving both service
        // fields null.
        if (!setupLuckPerms()) {
            getLogger().severe("LuckPerms nicht gefunden! Plugin schaltet ab.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        this.tablistService = new TablistService(this, luckPerms);
        this.scoreboardService = new ScoreboardService(this, luckPerms);

        registerListeners();
        registerCommands();

        new JoinManager(this);

        getLogger().info("MiningMan v1.0 erfolgreich gestartet.");
    }

    @Override
    public void onDisable() {
        // Either field is null when onEnable stopped at the LuckPerms check.
        if (tablistService != null) tablistService.onDisable();
        if (scoreboardService != null) scoreboardService.onDisable();
    }

    private boolean setupLuckPerms() {
        // Looks up the LuckPerms API in the Bukkit services manager; with no registration this
        // returns false and onEnable aborts.
        RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
        if (provider != null) {
            this.luckPerms = provider.getProvider();
            return true;
        }
        return false;
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new ConnectionListener(luckPerms), this);
        pm.registerEvents(new ChatListener(this), this);
        // The services registered as listeners are the same objects the getters return and
        // ScoreboardCommand receives, so events and commands act on one shared instance each.
        pm.registerEvents(tablistService, this);
        pm.registerEvents(scoreboardService, this);
    }

    private void registerCommands() {
        AnnounceCommand announceCmd = new AnnounceCommand(this);
        // getCommand returns null for a name not declared in the plugin descriptor, so every
        // command name used here must be declared there.
        getCommand("announce").setExecutor(announceCmd);
        getCommand("announce").setTabCompleter(announceCmd);

        SocialCommands socialCommands = new SocialCommands();
        // discord and dc share one SocialCommands instance as both executor and tab completer.
        getCommand("discord").setExecutor(socialCommands);
        getCommand("discord").setTabCompleter(socialCommands);
        getCommand("dc").setExecutor(socialCommands);
        getCommand("dc").setTabCompleter(socialCommands);

        ClearChatCommand clearChatCommand = new ClearChatCommand();
        getCommand("clearchat").setExecutor(clearChatCommand);
        getCommand("clearchat").setTabCompleter(clearChatCommand);

        ScoreboardCommand scoreboardCommand = new ScoreboardCommand(scoreboardService);
        getCommand("sb").setExecutor(scoreboardCommand);
        getCommand("sb").setTabCompleter(scoreboardCommand);
    }

    public TablistService getTablistService() { return tablistService; }
    public ScoreboardService getScoreboardService() { return scoreboardService; }
}
