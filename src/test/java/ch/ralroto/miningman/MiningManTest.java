/*
 * Checks start-up and shutdown of the plugin and its join, quit and chat listeners, using the test
 * server and the LuckPerms registered by PluginTest.
 */
package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class MiningManTest extends PluginTest {

    @Test
    void enableRegistersEveryCommandOfPluginYml() {
        // dc is checked apart from discord, so each label must have both an executor and a tab
        // completer; the name is passed as the assertion message.
        for (String name : List.of("announce", "discord", "dc", "clearchat", "sb")) {
            assertNotNull(this.plugin.getCommand(name).getExecutor(), name);
            assertNotNull(this.plugin.getCommand(name).getTabCompleter(), name);
        }
        assertTrue(this.plugin.isEnabled());
        // Nothing has drained the console yet, so the enable line is still there.
        assertTrue(this.server.getConsoleSender().drain().contains("[MiningMan] MiningMan v1.0 erfolgreich gestartet."));
    }

    @Test
    void enableWithoutLuckPermsDisablesThePlugin() throws Exception {
        // A fresh Server has no LuckPerms service registered, so loading the plugin into it must
        // end with the plugin disabled and one console line.
        Server bare = new Server();
        JavaPlugin alone = bare.getPluginManager().loadPlugin();
        assertFalse(alone.isEnabled());
        assertEquals(List.of("[MiningMan] LuckPerms nicht gefunden! Plugin schaltet ab."), bare.getConsoleSender().drain());
    }

    @Test
    void stopClearsTabListAndRestoresMainScoreboard() {
        Player alice = this.join("Alice");
        // After 20 ticks the header has been filled, so the later empty header proves stop cleared
        // it.
        this.ticks(20);
        assertNotEquals(Component.empty(), alice.playerListHeader());
        // The console is operator, so stop disables the plugins, which must empty the header and
        // footer and give the main board back.
        this.run(null, "stop");
        assertEquals(Component.empty(), alice.playerListHeader());
        assertEquals(Component.empty(), alice.playerListFooter());
        assertSame(this.server.getScoreboardManager().getMainScoreboard(), alice.getScoreboard());
    }

    @Test
    void joinGreetsWithTitleAndSound() {
        // The player joins directly rather than through join(), so what the join sent is still
        // there to drain.
        Player alice = new Player("Alice");
        this.server.join(alice);
        List<String> received = alice.drain();
        assertTrue(received.contains("[title] ᴡᴇʟᴄᴏᴍᴇ / Alice"));
        assertTrue(received.contains("[sound] ENTITY_PLAYER_LEVELUP 1.0 1.0"));
    }

    @Test
    void joinAndQuitLinesCarryThePrefix() {
        // admin has weight 100 and a MiniMessage prefix whose plain text is ADMIN; default has
        // neither.
        this.luckPerms.group("admin", 100, "<red>ADMIN");
        this.luckPerms.group("default", null, null);
        Player alice = new Player("Alice");
        Player bob = new Player("Bob");
        this.luckPerms.user(alice.getUniqueId(), "admin");
        this.luckPerms.user(bob.getUniqueId(), "default");
        this.server.join(alice);
        this.server.join(bob);
        // Carl is never given to LuckPerms.
        this.server.join(new Player("Carl"));
        this.server.quit(alice);
        List<String> console = this.server.getConsoleSender().drain();
        // Bob has no prefix and Carl is not loaded in LuckPerms: both keep the two spaces.
        assertEquals(List.of("[+] ADMIN Alice", "[+]  Bob", "[+]  Carl", "[-] ADMIN Alice"), console.subList(1, 5));
    }

    @Test
    void chatReplacesTheDefaultLineAndHighlights() {
        Player alice = this.join("Alice");
        this.server.chat(alice, "hi");
        this.ticks(1);
        // The default "<Alice> hi" line is absent; only the plugin's own "Alice: hi" reaches the
        // console.
        assertEquals(List.of("Alice: hi"), this.server.getConsoleSender().drain());

        alice.addPermission("miningman.chat.highlight");
        this.server.chat(alice, "hi");
        this.ticks(1);
        // With the highlight permission the same line is framed by a blank line above and below.
        assertEquals(List.of("", "Alice: hi", ""), this.server.getConsoleSender().drain());

        // A listener before it cancels the message, as a mute does: nobody receives it.
        this.server.getPluginManager().registerEvents(new Mute(), this.plugin);
        // With the cancelling listener in place, neither the plugin's line nor the default line is
        // sent.
        this.server.chat(alice, "hi");
        this.ticks(1);
        assertEquals(List.of(), this.server.getConsoleSender().drain());
    }

    public static class Mute implements Listener {
        @EventHandler
        public void onChat(AsyncPlayerChatEvent event) { event.setCancelled(true); }
    }
}
