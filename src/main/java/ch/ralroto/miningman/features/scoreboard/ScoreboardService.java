/*
 * Gives each online player a private Scoreboard whose sidebar shows thirteen lines of profile,
 * statistic and server text, kept in boards by UUID. A repeating 40-tick task started in the
 * constructor refreshes every enabled player's board. Each line is a fixed entry owned by its own
 * Team, and refreshes only rewrite the team prefixes of the lines listed in DYNAMIC_LINE_INDICES.
 * The mined and placed totals loop over every block material, so they are cached and recomputed
 * only on every fifth run or for a new board. Players in the disabled set are skipped and see the
 * main scoreboard, and quitting clears all three per-player collections.
 */
package ch.ralroto.miningman.features.scoreboard;

import ch.ralroto.miningman.MiningMan;
import ch.ralroto.miningman.api.ColorUtil;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Per-player sidebar scoreboard:
 * - Line updates use Team prefixes so text changes do not resend the entire board.
 * - The board can be toggled per player and cleans itself up on quit/disable.
 */
public class ScoreboardService implements Listener {

    private static final String OBJECTIVE_NAME = "miningman_sb";

    private static final TextColor LABEL_COLOR = TextColor.fromHexString("#FE5A1D");
    private static final TextColor NAME_COLOR = TextColor.fromHexString("#FF5C8A");
    private static final TextColor RANK_COLOR = TextColor.fromHexString("#FFD400");
    private static final TextColor DEATHS_COLOR = TextColor.fromHexString("#FF3B3B");
    private static final TextColor PLAYTIME_COLOR = TextColor.fromHexString("#FFA80F");
    private static final TextColor ONLINE_COLOR = TextColor.fromHexString("#39FF6A");
    private static final TextColor PLACED_COLOR = TextColor.fromHexString("#B14EFF");
    private static final TextColor MINED_COLOR = TextColor.fromHexString("#C68642");
    private static final TextColor WALKED_COLOR = TextColor.fromHexString("#22D3EE");

    private static final String SEPARATOR = "                         ";
    private static final String SERVER_DOMAIN = "ᴘʟᴀʏ.example";

    /**
     * Built once when the class loads: every non-legacy block material, used to sum the MINE_BLOCK
     * statistic.
     */
    private static final List<Material> MINEABLE_MATERIALS = Arrays.stream(Material.values())
            .filter(material -> material.isBlock() && !material.isLegacy())
            .toList();

    /**
     * Narrower than MINEABLE_MATERIALS: only blocks that also exist as items, because placements
     * are read from the USE_ITEM statistic.
     */
    private static final List<Material> PLACEABLE_MATERIALS = Arrays.stream(Material.values())
            .filter(material -> material.isBlock() && material.isItem() && !material.isLegacy())
            .toList();

    /**
     * Must equal the number of components buildLines adds, because createBoard reads lines.get(i)
     * for every i below this count.
     */
    private static final int LINE_COUNT = 13;
    /**
     * These are the buildLines positions whose text can change: name, rank, deaths, playtime,
     * online count, placed, mined and walked. Separators, blank lines and the address line are set
     * only once, in createBoard.
     */
    private static final int[] DYNAMIC_LINE_INDICES = {1, 2, 4, 5, 6, 8, 9, 10};
    private static final int BLOCK_STATS_REFRESH_INTERVAL = 5; // 5 * period ticks (40) -> every 10 seconds

    private final MiningMan plugin;
    private final LuckPerms luckPerms;

    private final List<TextColor> gradientColors;
    private final Set<UUID> disabled = new HashSet<>();
    private final Map<UUID, PlayerBoard> boards = new HashMap<>();
    /**
     * For each player, index 0 holds blocks mined and index 1 holds blocks placed, as written by
     * getBlockStats.
     */
    private final Map<UUID, long[]> blockStatsCache = new HashMap<>();
    /**
     * Counts timer runs; updateAll uses its remainder by BLOCK_STATS_REFRESH_INTERVAL to decide
     * which runs refresh block stats.
     */
    private int tickCounter = 0;

    public ScoreboardService(MiningMan plugin, LuckPerms luckPerms) {
        this.plugin = plugin;
        this.luckPerms = luckPerms;
        this.gradientColors = ColorUtil.createGradient(
                TextColor.fromHexString("#FE5A1D"),
                TextColor.fromHexString("#FFA80F"),
                40
        );

        // Runs every 2s. Dynamic lines update each run, but block statistics are only
        // recalculated every ~10 seconds to keep material-stat lookups low.
        Bukkit.getScheduler().runTaskTimer(plugin, this::updateAll, 20L, 40L);
    }

    /**
     * Points every online player back to the main scoreboard before dropping the per-player
     * boards, so nobody is left viewing a board that is no longer updated.
     */
    public void onDisable() {
        Scoreboard main = Bukkit.getScoreboardManager().getMainScoreboard();
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setScoreboard(main);
        }

        this.boards.clear();
        this.blockStatsCache.clear();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Board is created shortly after joining, unless the player has left by then.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The refresh flag is true here, though a new board builds fresh block stats in any
            // case.
            if (event.getPlayer().isOnline()) update(event.getPlayer(), true);
        }, 10L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // Clearing disabled means a player who turned the board off gets it back on their next
        // join.
        this.disabled.remove(id);
        this.boards.remove(id);
        this.blockStatsCache.remove(id);
    }

    /**
     * @return true if the scoreboard is now enabled for the player.
     */
    public boolean toggle(Player player) {
        UUID id = player.getUniqueId();

        // When re-enabling, the old board was already dropped on disable, so update creates and
        // shows a new one.
        if (this.disabled.contains(id)) {
            this.disabled.remove(id);
            this.update(player, true);
            return true;
        }

        this.disabled.add(id);
        // Removing the board forces a fresh createBoard on re-enable instead of reusing its old
        // teams.
        this.boards.remove(id);
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        return false;
    }

    public boolean isEnabled(Player player) {
        return !this.disabled.contains(player.getUniqueId());
    }

    private void updateAll() {
        // The post-increment makes run 0 refresh, then runs 5, 10 and so on. At 40 ticks per run,
        // that is every 200 ticks, or 10 seconds.
        boolean refreshBlockStats = (this.tickCounter++ % BLOCK_STATS_REFRESH_INTERVAL) == 0;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (this.isEnabled(player)) {
                this.update(player, refreshBlockStats);
            }
        }
    }

    private void update(Player player, boolean refreshBlockStats) {
        if (!this.isEnabled(player)) return;

        // This must be checked before computeIfAbsent, because afterwards the key always exists. A
        // new board then forces fresh block stats.
        boolean isNewBoard = !this.boards.containsKey(player.getUniqueId());
        PlayerBoard board = this.boards.computeIfAbsent(player.getUniqueId(), id -> this.createBoard(player));
        List<Component> lines = this.buildLines(player, refreshBlockStats || isNewBoard);

        for (int index : DYNAMIC_LINE_INDICES) {
            // Only the prefix changes, so the entry and its score stay the same and just the shown
            // line text updates.
            board.teams()[index].prefix(lines.get(index));
        }
    }

    private PlayerBoard createBoard(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective objective = scoreboard.registerNewObjective(
                OBJECTIVE_NAME,
                Criteria.DUMMY,
                ColorUtil.applyGradient("MiningMan", this.gradientColors).decorate(TextDecoration.BOLD)
        );
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        // Hides the score numbers, which exist only to order the lines.
        objective.numberFormat(NumberFormat.blank());

        List<Component> lines = this.buildLines(player, true);
        Team[] teams = new Team[LINE_COUNT];

        int score = LINE_COUNT;
        for (int i = 0; i < LINE_COUNT; i++) {
            // Each entry must differ so that every line gets its own score row; the visible text
            // comes from the team prefix.
            String entry = this.uniqueEntry(score);

            // Team names only need to be unique within this player's own Scoreboard, so l0 to l12
            // are reused for every player.
            Team team = scoreboard.registerNewTeam("l" + i);
            team.addEntry(entry);
            team.prefix(lines.get(i));

            objective.getScore(entry).setScore(score);
            teams[i] = team;
            score--;
        }

        player.setScoreboard(scoreboard);
        return new PlayerBoard(teams);
    }

    private List<Component> buildLines(Player player, boolean refreshBlockStats) {
        // Fetched first, so both block lines read from one cached or freshly computed array.
        long[] blockStats = this.getBlockStats(player, refreshBlockStats);

        List<Component> lines = new ArrayList<>();
        lines.add(this.separator());
        lines.add(this.nameLine(player));
        lines.add(this.rankLine(player));
        lines.add(Component.empty());
        lines.add(this.statLine("☠", DEATHS_COLOR, "ᴅᴇᴀᴛʜs", String.valueOf(player.getStatistic(Statistic.DEATHS))));
        lines.add(this.statLine("⌛", PLAYTIME_COLOR, "ᴘʟᴀʏᴛɪᴍᴇ", this.formatPlaytime(player.getStatistic(Statistic.PLAY_ONE_MINUTE))));
        lines.add(this.statLine("◎", ONLINE_COLOR, "ᴏɴʟɪɴᴇ", Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers()));
        lines.add(Component.empty());
        // Index 1 is placed and index 0 is mined, matching the array order built in getBlockStats.
        lines.add(this.statLine("⧉", PLACED_COLOR, "ᴘʟᴀᴄᴇᴅ", this.formatNumber(blockStats[1])));
        lines.add(this.statLine("⛏", MINED_COLOR, "ᴍɪɴᴇᴅ", this.formatNumber(blockStats[0])));
        lines.add(this.statLine("⇄", WALKED_COLOR, "ᴡᴀʟᴋᴇᴅ", this.formatNumber(this.getBlocksWalked(player))));
        lines.add(this.separator());
        lines.add(this.ipLine());

        return lines;
    }

    private Component separator() {
        return ColorUtil.applyGradient(SEPARATOR, this.gradientColors).decorate(TextDecoration.STRIKETHROUGH);
    }

    private Component nameLine(Player player) {
        return Component.text(" ✎ ", NAME_COLOR)
                .append(Component.text("ɴᴀᴍᴇ: ", NAME_COLOR))
                .append(Component.text(player.getName(), NamedTextColor.WHITE).decoration(TextDecoration.BOLD, false));
    }

    private Component rankLine(Player player) {
        User user = this.luckPerms.getUserManager().getUser(player.getUniqueId());
        // A user missing from the LuckPerms cache, or one without a prefix, is shown as a dash
        // instead.
        String prefix = user != null ? user.getCachedData().getMetaData().getPrefix() : null;
        // The prefix is parsed as MiniMessage, so the tags in it become formatting on the rank
        // line.
        Component rankValue = (prefix == null || prefix.isEmpty())
                ? Component.text("-", NamedTextColor.WHITE)
                : MiniMessage.miniMessage().deserialize(prefix);

        return Component.text(" ★ ", RANK_COLOR)
                .append(Component.text("ʀᴀɴᴋ: ", RANK_COLOR))
                .append(rankValue);
    }

    private Component statLine(String icon, TextColor color, String label, String value) {
        return Component.text(" " + icon + " ", color)
                .append(Component.text(label + ": ", color))
                .append(Component.text(value, NamedTextColor.WHITE));
    }

    private Component ipLine() {
        return Component.text(" → ", LABEL_COLOR)
                .append(Component.text(SERVER_DOMAIN, NamedTextColor.WHITE))
                .append(Component.text(" ← ", LABEL_COLOR));
    }

    private long[] getBlockStats(Player player, boolean refresh) {
        UUID id = player.getUniqueId();
        // A cache miss always computes the stats, even when refresh is false, so a player's first
        // call still gets an array.
        if (!refresh && this.blockStatsCache.containsKey(id)) {
            return this.blockStatsCache.get(id);
        }

        // The order matters: buildLines reads mined from index 0 and placed from index 1.
        long[] stats = new long[]{this.getBlocksMined(player), this.getBlocksPlaced(player)};
        this.blockStatsCache.put(id, stats);
        return stats;
    }

    private long getBlocksMined(Player player) {
        long total = 0;
        for (Material material : MINEABLE_MATERIALS) {
            total += player.getStatistic(Statistic.MINE_BLOCK, material);
        }
        return total;
    }

    private long getBlocksPlaced(Player player) {
        long total = 0;
        for (Material material : PLACEABLE_MATERIALS) {
            total += player.getStatistic(Statistic.USE_ITEM, material);
        }
        return total;
    }

    private long getBlocksWalked(Player player) {
        // The cast makes the addition run in long, so two large int statistics cannot overflow
        // while being summed. For example, 250 cm walked plus 0 cm sprinted gives 2 blocks after
        // truncating division.
        long cm = (long) player.getStatistic(Statistic.WALK_ONE_CM) + player.getStatistic(Statistic.SPRINT_ONE_CM);
        return cm / 100L;
    }

    private String formatPlaytime(int ticks) {
        // PLAY_ONE_MINUTE counts ticks. 1,000,000 ticks gives 50,000 seconds and 833 minutes: 0
        // days, 13 hours and 53 minutes, so the result is 13h 53m. 2,000,000 ticks gives 1666
        // minutes, shown as 1d 3h.
        long minutes = (ticks / 20L) / 60L;
        long days = minutes / 1440L;
        long hours = (minutes % 1440L) / 60L;
        long mins = minutes % 60L;

        if (days > 0) return days + "d " + hours + "h";
        if (hours > 0) return hours + "h " + mins + "m";
        return mins + "m";
    }

    private String formatNumber(long value) {
        // Integer division truncates: 9,999 stays 9999, 12,345 becomes 12k and 2,500,000 becomes
        // 2m.
        if (value < 10_000L) return String.valueOf(value);
        if (value < 1_000_000L) return (value / 1_000L) + "k";
        return (value / 1_000_000L) + "m";
    }

    /** Builds an invisible, unique scoreboard entry from colour codes. */
    private String uniqueEntry(int index) {
        StringBuilder sb = new StringBuilder();
        // The digits of index + 1 are appended least significant first, each after a section sign.
        // Score 13 gives 14, the single digit e, and score 1 gives 2. Different numbers give
        // different strings, since the last digit written is never zero.
        int n = index + 1;
        while (n > 0) {
            sb.append('§').append(Integer.toHexString(n % 16));
            n /= 16;
        }
        return sb.toString();
    }

    /**
     * Teams are indexed by line position, the same index used by buildLines and
     * DYNAMIC_LINE_INDICES.
     */
    private record PlayerBoard(Team[] teams) {}
}
