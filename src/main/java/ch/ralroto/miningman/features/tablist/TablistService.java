/*
 * Keeps the tab list, the player display names and the tab header and footer in line with
 * LuckPerms ranks and with server status. The constructor starts a repeating scheduler task that
 * calls updateAll. Each run first puts players into weight-ordered scoreboard teams, then sets the
 * tab list names, then sends every player a header and footer with the player count, TPS and ping.
 * Join and quit events schedule an extra sorting pass. onDisable clears the header and footer
 * again.
 */
package ch.ralroto.miningman.features.tablist;

import ch.ralroto.miningman.MiningMan;
import ch.ralroto.miningman.api.ColorUtil;

import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class TablistService implements Listener {

    private final MiningMan plugin;
    private final LuckPerms luckPerms;
    /**
     * Holds 18 colours stepping between the two hex colours; it is built once and reused for the
     * server title on every refresh.
     */
    private final List<TextColor> gradientColors;

    public TablistService(MiningMan plugin, LuckPerms luckPerms) {
        this.plugin = plugin;
        this.luckPerms = luckPerms;

        this.gradientColors = ColorUtil.createGradient(
                TextColor.fromHexString("#FE5A1D"),
                TextColor.fromHexString("#FFA80F"),
                18
        );

        // Starts after a 20-tick delay and repeats every 40 ticks, which is 1 and 2 seconds at the
        // normal 20 ticks per second.
        Bukkit.getScheduler().runTaskTimer(plugin, this::updateAll, 20L, 40L);
    }

    /**
     * Sends empty components, so any online player keeps no stale header or footer after shutdown.
     */
    public void onDisable() {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendPlayerListHeaderAndFooter(Component.empty(), Component.empty()));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Sorts again 10 ticks after a join, so the order does not have to wait up to 40 ticks for
        // the next timer run.
        Bukkit.getScheduler().runTaskLater(plugin, this::updateSorting, 10L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Bukkit.getScheduler().runTaskLater(plugin, this::updateSorting, 5L);
    }

    /**
     * The order is sorting (teams and display names), then tab list names, then one header and
     * footer per online player.
     */
    private void updateAll() {
        updateSorting();
        updatePlayerListNames();

        for (Player player : Bukkit.getOnlinePlayers()) {
            updateHeaderFooter(player);
        }
    }

    private void updateSorting() {
        // Sorts groups by descending weight, with a missing weight counted as 0. For weights 100,
        // 50 and none, the groups get indices 0, 1 and 2.
        var groups = luckPerms.getGroupManager().getLoadedGroups()
                .stream()
                .sorted(Comparator.comparingInt((Group g) -> g.getWeight().orElse(0)).reversed())
                .toList();

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            // Each viewer's own scoreboard is updated, so teams exist on whichever scoreboard that
            // player currently sees.
            Scoreboard board = viewer.getScoreboard();

            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);
                // Zero-padded index keeps the tab list ordered by group weight
                String teamName = String.format("%03d_%s", i, group.getName());
                // The name is cut to 16 characters. For example, index 3 with group
                // "administrator" gives "003_administrator" (17 characters), which becomes
                // "003_administrato". The lookup further down must build the name the same way or
                // it will not find the team.
                if (teamName.length() > 16) {
                    teamName = teamName.substring(0, 16);
                }

                Team team = board.getTeam(teamName);
                if (team == null) {
                    team = board.registerNewTeam(teamName);
                }

                // The group's prefix is read as MiniMessage markup. A null prefix resets the team
                // prefix to empty.
                String prefix = group.getCachedData().getMetaData().getPrefix();

                if (prefix != null) {
                    Component rankComponent = MiniMessage.miniMessage().deserialize(prefix);

                    Component separator = Component.text(" ")
                            .decoration(TextDecoration.BOLD, false) // WICHTIG: Leerzeichen darf auch nicht fett sein
                            .color(NamedTextColor.WHITE);

                    team.prefix(rankComponent.append(separator));
                } else {
                    team.prefix(Component.empty());
                }
            }

            for (Player target : Bukkit.getOnlinePlayers()) {
                // A user that LuckPerms has not loaded is skipped entirely: no team and no display
                // name update.
                User user = luckPerms.getUserManager().getUser(target.getUniqueId());
                if (user == null) continue;

                String groupName = user.getPrimaryGroup();
                // Stays -1 when the primary group, compared without regard to case, is not among
                // the loaded groups. The player then joins no team, but their display name is
                // still updated.
                int weightIndex = -1;

                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getName().equalsIgnoreCase(groupName)) {
                        weightIndex = i;
                        break;
                    }
                }

                if (weightIndex != -1) {
                    String teamName = String.format("%03d_%s", weightIndex, groups.get(weightIndex).getName());
                    if (teamName.length() > 16) teamName = teamName.substring(0, 16);

                    Team team = board.getTeam(teamName);
                    // The entry is the player name, not the UUID, and it is added only when
                    // missing, so repeated passes do not add it twice.
                    if (team != null && !team.hasEntry(target.getName())) {
                        team.addEntry(target.getName());
                    }
                }

                // This runs inside the viewer loop, so every target's display name is set again
                // once for each online viewer, with the same result each time.
                updateNametagAboveHead(target, user);
            }
        }
    }

    /**
     * Uses the user's own resolved prefix, not the group's, giving "prefix » name" with a grey,
     * non-bold separator. An empty or missing prefix gives a plain white name.
     */
    private void updateNametagAboveHead(Player player, User user) {
        String prefix = user.getCachedData().getMetaData().getPrefix();
        Component nameComponent = Component.text(player.getName(), NamedTextColor.WHITE);

        if (prefix != null && !prefix.isEmpty()) {
            Component rankComp = MiniMessage.miniMessage().deserialize(prefix);

            Component nameWithSeparator = Component.text(" » ", NamedTextColor.GRAY)
                    .decoration(TextDecoration.BOLD, false)
                    .append(Component.text(player.getName(), NamedTextColor.WHITE)
                            .decoration(TextDecoration.BOLD, false));

            player.displayName(rankComp.append(nameWithSeparator));
        } else {
            player.displayName(nameComponent);
        }
    }

    /**
     * Builds "prefix name" for the tab list. A user who is not loaded gets the plain white,
     * non-bold name.
     */
    private void updatePlayerListNames() {
        for (Player target : Bukkit.getOnlinePlayers()) {
            User user = luckPerms.getUserManager().getUser(target.getUniqueId());
            String prefix = (user != null) ? user.getCachedData().getMetaData().getPrefix() : null;

            Component nameComponent = Component.text(target.getName(), NamedTextColor.WHITE)
                    .decoration(TextDecoration.BOLD, false);

            if (prefix != null && !prefix.isEmpty()) {
                Component rankComp = MiniMessage.miniMessage().deserialize(prefix);

                nameComponent = rankComp
                        .append(Component.text(" ").decoration(TextDecoration.BOLD, false))
                        .append(nameComponent);
            }

            target.playerListName(nameComponent);
        }
    }

    /**
     * For example, 50 ms gives green, 120 ms gives yellow and 151 ms gives red.
     */
    private TextColor getPingColor(int ping) {
        if (ping <= 50) return NamedTextColor.GREEN;
        if (ping <= 150) return NamedTextColor.YELLOW;
        return NamedTextColor.RED;
    }

    /**
     * For example, 19.5 gives green, 16.0 gives yellow and 14.9 gives red.
     */
    private TextColor getTpsColor(double tps) {
        if (tps >= 18.0) return NamedTextColor.GREEN;
        if (tps >= 15.0) return NamedTextColor.YELLOW;
        return NamedTextColor.RED;
    }

    private void updateHeaderFooter(Player player) {
        Component title = ColorUtil.applyGradient("ᴘʟᴀʏsᴇʀᴠᴇʀ.example", gradientColors)
                .decorate(TextDecoration.BOLD);

        int playerCount = Bukkit.getOnlinePlayers().size();
        Component players = Component.text("ᴘʟᴀʏᴇʀs: " + playerCount, TextColor.fromHexString("#A8A8A8"));

        Component header = Component.newline()
                .append(title).append(Component.newline())
                .append(players).append(Component.newline());

        Component discordLine = Component.text(" ᴅɪsᴄᴏʀᴅ: ", TextColor.fromHexString("#FE5A1D"))
                .append(Component.text("discord.example/invite ", NamedTextColor.WHITE));

        // Takes the first TPS average and caps it at 20.0, so a reading of 20.3 shows as "20.0" in
        // green.
        double tps = Math.min(20.0, Bukkit.getServer().getTPS()[0]);
        Component tpsLine = Component.text(" ᴛᴘs: ", TextColor.fromHexString("#FE5A1D"))
                .append(Component.text(String.format("%.1f", tps), getTpsColor(tps)))
                .append(Component.text("  ᴘɪɴɢ: ", TextColor.fromHexString("#FE5A1D")))
                .append(Component.text(player.getPing() + "ms", getPingColor(player.getPing())));

        Component footer = Component.newline()
                .append(discordLine).append(Component.newline())
                .append(tpsLine).append(Component.newline());

        player.sendPlayerListHeaderAndFooter(header, footer);
    }
}
