/*
 * Checks the sidebar the plugin builds for each player: the text of its lines, how often they
 * refresh, and that rejoining builds a new board.
 */
package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class ScoreboardServiceTest extends PluginTest {

    /**
     * Each line's text is read from the prefix of its entry's team, not from the entry name.
     */
    private static List<String> sidebar(Player player) {
        Scoreboard board = player.getScoreboard();
        return board.getObjective(DisplaySlot.SIDEBAR).getEntries().stream()
                .map(entry -> plain(board.getEntryTeam(entry).prefix()))
                .toList();
    }

    @Test
    void sidebarShowsTheStatistics() {
        this.luckPerms.group("admin", 100, "<red>ADMIN");
        Player alice = new Player("Alice");
        this.luckPerms.user(alice.getUniqueId(), "admin");
        alice.setStatistic(Statistic.DEATHS, 3);
        // 1,800,000 ticks at 20 a second are 90,000 s, that is 25 hours, shown as 1d 1h.
        alice.setStatistic(Statistic.PLAY_ONE_MINUTE, 1_800_000);
        // Placed sums USE_ITEM over blocks that are items: 9,000 stone plus 999 dirt gives 9999.
        alice.setStatistic(Statistic.USE_ITEM, Material.STONE, 9_000);
        alice.setStatistic(Statistic.USE_ITEM, Material.DIRT, 999);
        alice.setStatistic(Statistic.MINE_BLOCK, Material.STONE, 9_998);
        // Only non-legacy blocks count, and placed only those that are items: none of these may be added.
        alice.setStatistic(Statistic.USE_ITEM, Material.WATER, 1);
        // Diamond is not a block here, water not an item, and legacy stone is legacy, so mined
        // stays 9998.
        alice.setStatistic(Statistic.MINE_BLOCK, Material.DIAMOND, 1);
        alice.setStatistic(Statistic.MINE_BLOCK, Material.LEGACY_STONE, 1);
        // Walking and sprinting give 1,234,500 cm together, 12,345 m, shown as 12k.
        alice.setStatistic(Statistic.WALK_ONE_CM, 1_000_000);
        alice.setStatistic(Statistic.SPRINT_ONE_CM, 234_500);
        this.server.join(alice);
        this.ticks(10);

        List<String> lines = sidebar(alice);
        // One player online out of the 20 the server allows gives 1/20.
        assertEquals(List.of(" ✎ ɴᴀᴍᴇ: Alice", " ★ ʀᴀɴᴋ: ADMIN", "", " ☠ ᴅᴇᴀᴛʜs: 3", " ⌛ ᴘʟᴀʏᴛɪᴍᴇ: 1d 1h", " ◎ ᴏɴʟɪɴᴇ: 1/20", "",
                " ⧉ ᴘʟᴀᴄᴇᴅ: 9999", " ⛏ ᴍɪɴᴇᴅ: 9998", " ⇄ ᴡᴀʟᴋᴇᴅ: 12k"), lines.subList(1, 11));
        assertEquals(" → ᴘʟᴀʏ.example ← ", lines.get(12));
    }

    @Test
    void linesRefreshEveryTwoSecondsAndBlockCountsEveryTen() {
        Player alice = this.join("Alice");
        // After 20 ticks the board exists; the next 40 ticks pass a two-second line refresh.
        this.ticks(20);
        alice.setStatistic(Statistic.DEATHS, 1);
        alice.setStatistic(Statistic.MINE_BLOCK, Material.STONE, 2_500_000);
        this.ticks(40);
        // Deaths already show 1, but mined still shows 0, since block counts refresh only every
        // ten seconds, 200 ticks.
        assertEquals(List.of(" ☠ ᴅᴇᴀᴛʜs: 1", " ⛏ ᴍɪɴᴇᴅ: 0"), List.of(sidebar(alice).get(4), sidebar(alice).get(9)));
        // 20 + 40 + 160 = 220 ticks after the join, past the 200-tick refresh, so 2,500,000 shows
        // as 2m.
        this.ticks(160);
        assertEquals(" ⛏ ᴍɪɴᴇᴅ: 2m", sidebar(alice).get(9));
    }

    @Test
    void rejoiningPlayerGetsANewBoard() {
        Player alice = this.join("Alice");
        this.ticks(10);
        // Quitting with the board shown, then with it toggled off: both rejoins build a new board.
        for (String before : List.of("", "sb")) {
            Scoreboard previous = alice.getScoreboard();
            if (!before.isEmpty()) this.run(alice, before);
            this.server.quit(alice);
            this.server.join(alice);
            this.ticks(10);
            assertNotSame(previous, alice.getScoreboard());
            assertEquals(" ✎ ɴᴀᴍᴇ: Alice", sidebar(alice).get(1));
        }
    }
}
