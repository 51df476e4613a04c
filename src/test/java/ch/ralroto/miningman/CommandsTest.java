/*
 * Runs /discord, /dc, /clearchat and /sb through the test server and checks the messages, the
 * click event, the permission refusals and how the sidebar board is swapped.
 */
package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

    @Test
    void discordAndDcSendTheClickableInvite() {
        Player alice = this.join("Alice");
        for (String label : List.of("discord", "dc")) {
            this.run(alice, label);
            // getReceived keeps the components, so the click event is read before drain gives the
            // plain text and empties the list.
            Component message = alice.getReceived().get(0);
            assertEquals(ClickEvent.openUrl("https://discord.example/invite"), message.clickEvent());
            assertEquals(List.of("➤ ᴅɪsᴄᴏʀᴅ: discord.example/invite"), alice.drain());
        }
    }

    @Test
    void clearChatSendsEmptyLinesAndNamesWhoCleared() {
        Player alice = this.join("Alice");
        Player bob = this.join("Bob");
        this.run(bob, "clearchat");
        // Bob lacks miningman.clearchat and is refused; after that he only receives.
        assertEquals(List.of("You do not have permission to use /clearchat."), bob.drain());

        alice.addPermission("miningman.clearchat");
        this.run(alice, "clearchat");
        List<String> received = bob.drain();
        // The first 100 lines are the empty lines; only the broadcast naming Alice follows them.
        assertEquals(Collections.nCopies(100, ""), received.subList(0, 100));
        assertEquals(List.of("ᴛʜᴇ ᴄʜᴀᴛ ᴡᴀs ᴄʟᴇᴀʀᴇᴅ ʙʏ Alice"), received.subList(100, received.size()));
    }

    @Test
    void sbTogglesTheSidebar() {
        Player alice = this.join("Alice");
        // Ten ticks let the plugin give Alice her own board, which is why it differs from the main
        // board.
        this.ticks(10);
        Scoreboard first = alice.getScoreboard();
        Scoreboard main = this.server.getScoreboardManager().getMainScoreboard();
        assertNotSame(main, first);

        // Turning the sidebar off hands Alice the main board; turning it on again builds a new
        // board rather than reusing the first.
        this.run(alice, "sb");
        assertSame(main, alice.getScoreboard());
        this.run(alice, "sb");
        assertNotSame(first, alice.getScoreboard());
        assertNotSame(main, alice.getScoreboard());
        // Pitch 0.8 marks disabling and 1.2 enabling.
        assertEquals(List.of("➤ sᴄᴏʀᴇʙᴏᴀʀᴅ ᴅɪsᴀʙʟᴇᴅ", "[sound] UI_BUTTON_CLICK 1.0 0.8",
                "➤ sᴄᴏʀᴇʙᴏᴀʀᴅ ᴇɴᴀʙʟᴇᴅ", "[sound] UI_BUTTON_CLICK 1.0 1.2"), alice.drain());

        // The console is refused, as the command needs a player.
        this.run(null, "sb");
        assertEquals(List.of("ᴏɴʟʏ ᴘʟᴀʏᴇʀs ᴄᴀɴ ᴜsᴇ ᴛʜɪs ᴄᴏᴍᴍᴀɴᴅ."), this.server.getConsoleSender().drain());
    }
}
