/*
 * Handles the announce command in three modes. small posts a chat line with a sound. big adds a
 * server-wide title and a framed chat block. restart starts a per-second countdown that ends by
 * running stop as the console. onCommand parses the mode and message and hands off to the matching
 * sender, while the restart timer calls broadcastRestart on selected seconds. onTabComplete offers
 * the modes, preset restart seconds or a message placeholder.
 */
package ch.ralroto.miningman.features.announce;

import ch.ralroto.miningman.MiningMan;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public class AnnounceCommand implements CommandExecutor, TabCompleter {

    private final MiningMan plugin;

    public AnnounceCommand(MiningMan plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        // Every mode needs two arguments, so restart also needs its seconds and small or big need
        // at least one message word. Returning true keeps Bukkit from printing the descriptor's
        // usage text.
        if (args.length < 2) {
            sender.sendMessage(Component.text("ᴜsᴀ\u0262ᴇ: /ᴀɴɴᴏᴜɴᴄᴇ <sᴍᴀʟʟ|ʀᴇsᴛᴀʀᴛ|ʙɪ\u0262> <ᴍᴇssᴀ\u0262ᴇ>", NamedTextColor.RED));
            return true;
        }

        // Lowercasing makes the mode case-insensitive, so BIG and big both match.
        String type = args[0].toLowerCase();

        if (type.equals("restart")) {
            try {
                // Only args[1] is read for restart; any further words are ignored.
                startRestart(Integer.parseInt(args[1]));
            } catch (NumberFormatException e) {
                sender.sendMessage(Component.text("ᴘʟᴇᴀsᴇ ᴘʀᴏᴠɪᴅᴇ ᴀ ᴠᴀʟɪᴅ ɴᴜᴍʙᴇʀ", NamedTextColor.RED));
            }
            return true;
        }

        // Joins the arguments from index 1 on with single spaces, so "small hello world" yields
        // "hello world".
        String msg = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        switch (type) {
            case "small" -> sendSmall(msg);
            case "big" -> sendBig(msg);
            default -> sender.sendMessage(Component.text("ᴜɴᴋɴᴏᴡɴ ᴛʏᴘᴇ", NamedTextColor.RED));
        }
        return true;
    }

    private void sendSmall(String msg) {
        // Children inherit the parent's style in Adventure, so the message turns bold off
        // explicitly to stay plain under the bold gold prefix.
        Component content = Component.text("\n[ᴀɴɴᴏᴜɴᴄᴇᴍᴇɴᴛ] ", NamedTextColor.GOLD, TextDecoration.BOLD)
                .append(Component.text(msg, NamedTextColor.WHITE).decoration(TextDecoration.BOLD, false))
                .append(Component.newline());
        Bukkit.broadcast(content);
        Bukkit.getOnlinePlayers().forEach(p -> p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1));
    }

    private void sendBig(String msg) {
        Title title = Title.title(
                Component.text("ɪᴍᴘᴏʀᴛᴀɴᴛ", NamedTextColor.RED, TextDecoration.BOLD),
                Component.text("➤ ʟᴏᴏᴋ ɪɴ ᴛʜᴇ ᴄʜᴀᴛ", NamedTextColor.GRAY, TextDecoration.ITALIC),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(4), Duration.ofMillis(500))
        );
        // Showing the title on the server sends it to every online player; it fades in for 0.5 s,
        // stays 4 s and fades out for 0.5 s.
        Bukkit.getServer().showTitle(title);

        // A run of struck-through spaces draws a gold horizontal bar, used above and below the
        // message block.
        Component line = Component.text("                                     ", NamedTextColor.GOLD, TextDecoration.STRIKETHROUGH);
        Component content = Component.newline().append(line).append(Component.newline())
                .append(Component.text("  » ", NamedTextColor.WHITE, TextDecoration.BOLD))
                .append(Component.text("ɪᴍᴘᴏʀᴛᴀɴᴛ ᴀɴɴᴏᴜɴᴄᴇᴍᴇɴᴛ", NamedTextColor.RED, TextDecoration.BOLD)).append(Component.newline())
                .append(Component.newline())
                .append(Component.text("  » ", NamedTextColor.YELLOW).append(Component.text(msg))).append(Component.newline())
                .append(line).append(Component.newline());

        Bukkit.broadcast(content);
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.7f, 1.0f);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 0.5f);
        });
    }

    private void startRestart(int seconds) {
        // A zero delay and a 20-tick period run the first check at once, then about once a second
        // at the normal 20 ticks per second.
        new BukkitRunnable() {
            // remaining lives inside the anonymous runnable, so each call keeps its own countdown.
            int remaining = seconds;
            @Override
            public void run() {
                // A start value of 0 or less runs stop on the first tick. cancel ends the timer so
                // stop is dispatched only once.
                if (remaining <= 0) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "stop");
                    this.cancel();
                    return;
                }
                // every 30s above a minute, every 15s above ten seconds, then every second
                if (remaining > 60 && remaining % 30 == 0) broadcastRestart(remaining);
                else if (remaining > 10 && remaining % 15 == 0) broadcastRestart(remaining);
                else if (remaining <= 10) broadcastRestart(remaining);
                // Decrementing after the checks makes the first broadcast show the full starting
                // value. For 120, the announced values are 120, 105, 90, 75, 60, 45, 30, 15, then
                // each second from 10 to 1, because the second rule fires on any multiple of 15
                // above 10.
                remaining--;
            }
        }.runTaskTimer(plugin, 0, 20L);
    }

    private void broadcastRestart(int seconds) {
        Component msg = Component.text("sᴇʀᴠᴇʀ ʀᴇsᴛᴀʀᴛ ɪɴ ", NamedTextColor.RED, TextDecoration.BOLD)
                .append(Component.text(seconds + " sᴇᴄᴏɴᴅs", NamedTextColor.YELLOW));

        // The title's 200 + 600 + 200 ms add up to one second, matching the timer period, so each
        // title fits within one countdown step.
        Title title = Title.title(
                Component.text("ʀᴇsᴛᴀʀᴛ", NamedTextColor.RED, TextDecoration.BOLD),
                Component.text("ɪɴ " + seconds + " sᴇᴄᴏɴᴅs", NamedTextColor.WHITE),
                Title.Times.times(Duration.ofMillis(200), Duration.ofMillis(600), Duration.ofMillis(200))
        );

        Bukkit.broadcast(msg);
        Bukkit.getServer().showTitle(title);
        Bukkit.getOnlinePlayers().forEach(p -> p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 1, 1));
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            // Suggestions are filtered by the lowercased first argument as a prefix; an empty
            // argument matches all three modes.
            return List.of("small", "restart", "big").stream().filter(s -> s.startsWith(args[0].toLowerCase())).toList();
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("restart")) {
            // Preset seconds are filtered by the typed prefix, so typing 3 offers 30 and 300.
            return List.of("30", "60", "120", "300").stream().filter(s -> s.startsWith(args[1])).toList();
        }
        // For other modes the second argument only shows a placeholder, and later arguments get no
        // suggestions.
        if (args.length == 2) return List.of("<message>");
        return new ArrayList<>();
    }
}
