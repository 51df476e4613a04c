/*
 * Checks the tab list the plugin writes for each player, the header and footer with their ping and
 * TPS colours, and the teams that order players by LuckPerms group weight and put the group prefix
 * in front of their names.
 */
package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class TablistServiceTest extends PluginTest {

    /**
     * Searches depth first for the first text component whose content equals the given text and
     * returns its own colour, not one inherited from a parent; null when nothing matches.
     */
    private static TextColor colorOf(Component root, String content) {
        if (root instanceof TextComponent text && text.content().equals(content)) return text.color();
        return root.children().stream().map(child -> colorOf(child, content)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    @Test
    void headerAndFooterShowCountDiscordTpsAndPing() {
        Player alice = this.join("Alice");
        // Pings 50, 51, 150 and 151 test the bounds: up to 50 green, 51 to 150 yellow, above 150
        // red.
        this.join("Bob").setPing(51);
        this.join("Carl").setPing(150);
        this.join("Dave").setPing(151);
        alice.setPing(50);
        this.ticks(20);
        // Four players are online; the header also carries the server address.
        assertEquals("\nᴘʟᴀʏsᴇʀᴠᴇʀ.example\nᴘʟᴀʏᴇʀs: 4\n", plain(alice.playerListHeader()));
        // The header's first letter is a separate component with this colour.
        assertEquals(TextColor.fromHexString("#FE5A1D"), colorOf(alice.playerListHeader(), "ᴘ"));
        assertEquals("\n ᴅɪsᴄᴏʀᴅ: discord.example/invite \n ᴛᴘs: 20.0  ᴘɪɴɢ: 50ms\n", plain(alice.playerListFooter()));

        // Players keep their join order, Alice, Bob, Carl, Dave, matching pings 50, 51, 150 and
        // 151.
        List<TextColor> pingColors = this.server.getOnlinePlayers().stream()
                .map(player -> colorOf(player.playerListFooter(), player.getPing() + "ms")).toList();
        assertEquals(List.of(NamedTextColor.GREEN, NamedTextColor.YELLOW, NamedTextColor.YELLOW, NamedTextColor.RED), pingColors);

        // TPS 25 shows as 20.0; 18.0 and above is green, 15.0 to 17.9 yellow, below 15 red.
        double[] tps = {25.0, 18.0, 17.9, 15.0, 14.9};
        String[] shown = {"20.0", "18.0", "17.9", "15.0", "14.9"};
        NamedTextColor[] colors = {NamedTextColor.GREEN, NamedTextColor.GREEN, NamedTextColor.YELLOW, NamedTextColor.YELLOW, NamedTextColor.RED};
        for (int i = 0; i < tps.length; i++) {
            this.server.setTPS(tps[i]);
            // 40 ticks per step give the footer time to refresh with the new TPS.
            this.ticks(40);
            assertEquals(colors[i], colorOf(alice.playerListFooter(), shown[i]), shown[i]);
        }
    }

    @Test
    void teamsFollowGroupWeightAndNamesCarryThePrefix() {
        this.luckPerms.group("default", null, null);
        this.luckPerms.group("admin", 100, "<red>ADMIN");
        this.luckPerms.group("builder", 10, "<gold>BUILDER");
        this.luckPerms.group("moderatorteam", 50, "<blue>MOD");
        Player alice = this.join("Alice");
        Player bob = this.join("Bob");
        Player carl = this.join("Carl");
        this.luckPerms.user(alice.getUniqueId(), "admin");
        this.luckPerms.user(bob.getUniqueId(), "default");
        this.luckPerms.user(carl.getUniqueId(), "moderatorteam");
        // The groups are assigned after joining, so the 20 ticks let the refresh pick them up.
        this.ticks(20);

        Scoreboard board = alice.getScoreboard();
        // No weight counts as 0, and names are cut to 16 characters.
        assertEquals(List.of("000_admin", "003_default", "001_moderatortea"),
                List.of(alice, bob, carl).stream().map(player -> board.getEntryTeam(player.getName()).getName()).toList());
        // The prefix gets a trailing space; a group without one gives an empty prefix.
        assertEquals("ADMIN ", plain(board.getTeam("000_admin").prefix()));
        assertEquals("", plain(board.getTeam("003_default").prefix()));
        // The display name adds » after the prefix, the list name does not, and Bob's names stay
        // bare.
        assertEquals(List.of("ADMIN Alice", "ADMIN » Alice", "Bob", "Bob"),
                List.of(plain(alice.playerListName()), plain(alice.displayName()), plain(bob.playerListName()), plain(bob.displayName())));

        this.luckPerms.user(alice.getUniqueId(), "builder");
        this.ticks(40);
        // After the change to builder, 40 ticks move Alice to team 002_builder.
        assertEquals("002_builder", alice.getScoreboard().getEntryTeam("Alice").getName());
    }
}
