/*
 * Runs /announce through the test server and checks what players and the console receive for each
 * type (small, big and restart), which inputs are refused, and which completions are offered.
 */
package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AnnounceCommandTest extends PluginTest {

    @Test
    void smallBroadcastsLineAndSound() {
        Player alice = this.join("Alice");
        // Alice is made operator so she may use /announce.
        alice.setOp(true);
        this.run(alice, "announce small hello world");
        assertEquals(List.of("\n[ᴀɴɴᴏᴜɴᴄᴇᴍᴇɴᴛ] hello world\n", "[sound] ENTITY_EXPERIENCE_ORB_PICKUP 1.0 1.0"), alice.drain());
    }

    @Test
    void bigShowsTitleFramedLineAndTwoSounds() {
        Player alice = this.join("Alice");
        // A null sender runs the command as the console, which the test server makes operator.
        this.run(null, "announce big hello");
        List<String> received = alice.drain();
        assertEquals("[title] ɪᴍᴘᴏʀᴛᴀɴᴛ / ➤ ʟᴏᴏᴋ ɪɴ ᴛʜᴇ ᴄʜᴀᴛ", received.get(0));
        // contains, not equals, because the framed line carries more text around the message.
        assertTrue(received.get(1).contains("ɪᴍᴘᴏʀᴛᴀɴᴛ ᴀɴɴᴏᴜɴᴄᴇᴍᴇɴᴛ\n\n  » hello\n"));
        assertEquals(List.of("[sound] ENTITY_ENDER_DRAGON_GROWL 0.7 1.0", "[sound] ENTITY_PLAYER_LEVELUP 1.0 0.5"), received.subList(2, 4));
    }

    @Test
    void restartCountsDownThenStops() {
        this.server.getConsoleSender().drain();
        this.run(null, "announce restart 90");
        List<String> announced = new ArrayList<>();
        // A 90 s countdown takes 1800 ticks at 20 ticks a second, so 2000 ticks leaves room; the
        // loop also ends once the server has stopped.
        for (int tick = 0; tick < 2000 && !this.server.isStopped(); tick++) {
            this.ticks(1);
            // Removing every non-digit leaves only the seconds number of each console line.
            this.server.getConsoleSender().drain().forEach(line -> announced.add(line.replaceAll("\\D", "")));
        }
        // Every 15 s from 90 down to 15, then each second from 10 to 1, and then the server stops.
        assertEquals(List.of("90", "75", "60", "45", "30", "15", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), announced);
        assertTrue(this.server.isStopped());
    }

    @Test
    void mistakesAreRefused() {
        Player bob = this.join("Bob");
        // These four calls hit a missing message, an unknown type, a non-numeric delay and a
        // player without operator status.
        this.run(null, "announce small");
        this.run(null, "announce huge hi");
        this.run(null, "announce restart soon");
        this.run(bob, "announce small hi");
        List<String> console = this.server.getConsoleSender().drain();
        assertEquals(List.of("ᴜsᴀɢᴇ: /ᴀɴɴᴏᴜɴᴄᴇ <sᴍᴀʟʟ|ʀᴇsᴛᴀʀᴛ|ʙɪɢ> <ᴍᴇssᴀɢᴇ>", "ᴜɴᴋɴᴏᴡɴ ᴛʏᴘᴇ", "ᴘʟᴇᴀsᴇ ᴘʀᴏᴠɪᴅᴇ ᴀ ᴠᴀʟɪᴅ ɴᴜᴍʙᴇʀ"), console);
        assertEquals(List.of("You do not have permission to use /announce."), bob.drain());
        // After 40 ticks the refused restart must not have started any countdown.
        this.ticks(40);
        assertFalse(this.server.isStopped());

        // The type ignores case.
        this.run(null, "announce SMALL hi");
        // Bob gets two lines, the announcement and its sound, so SMALL was accepted.
        assertEquals(2, bob.drain().size());
    }

    @Test
    void tabCompletionFiltersByPrefix() {
        Player alice = this.join("Alice");
        assertEquals(List.of("small", "restart", "big"), this.server.tabComplete(alice, "announce "));
        assertEquals(List.of("restart"), this.server.tabComplete(alice, "announce R"));
        assertEquals(List.of("30", "300"), this.server.tabComplete(alice, "announce restart 3"));
        // After big, the next argument offers a placeholder rather than real values.
        assertEquals(List.of("<message>"), this.server.tabComplete(alice, "announce big "));
    }
}
