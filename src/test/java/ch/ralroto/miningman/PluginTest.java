package ch.ralroto.miningman;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.luckperms.api.LuckPerms;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;

import stubs.LuckPermsStandIn;

/** Loads MiningMan from its plugin.yml into a new stand-in server, with the LuckPerms stand-in registered. */
abstract class PluginTest {

    protected final Server server = new Server();
    protected final LuckPermsStandIn luckPerms = new LuckPermsStandIn();
    protected JavaPlugin plugin;

    @BeforeEach
    void enable() throws Exception {
        this.server.getServicesManager().register(LuckPerms.class, this.luckPerms.api());
        this.plugin = this.server.getPluginManager().loadPlugin();
    }

    /** Joins a new player and forgets what the join sent to the player and the console. */
    protected Player join(String name) {
        Player player = new Player(name);
        this.server.join(player);
        player.drain();
        this.server.getConsoleSender().drain();
        return player;
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) this.server.tick();
    }

    protected void run(Player sender, String commandLine) {
        this.server.dispatchCommand(sender == null ? this.server.getConsoleSender() : sender, commandLine);
    }
}
