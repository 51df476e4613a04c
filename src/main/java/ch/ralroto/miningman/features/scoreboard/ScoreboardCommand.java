/*
 * Flips the sending player's sidebar scoreboard on or off through ScoreboardService.toggle. It
 * reports the new state with a chat line and a click sound. The command takes no arguments, so any
 * arguments are ignored and tab completion offers nothing.
 */
package ch.ralroto.miningman.features.scoreboard;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles the sidebar scoreboard for the sending player.
 */
public class ScoreboardCommand implements CommandExecutor, TabCompleter {

    private static final TextColor THEME_COLOR = TextColor.fromHexString("#FFA80F");

    private final ScoreboardService scoreboardService;

    public ScoreboardCommand(ScoreboardService scoreboardService) {
        this.scoreboardService = scoreboardService;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        // Non-player senders such as the console cannot own a sidebar, so they get an error
        // instead; returning true still marks the command as handled, so Bukkit does not print the
        // usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("ᴏɴʟʏ ᴘʟᴀʏᴇʀs ᴄᴀɴ ᴜsᴇ ᴛʜɪs ᴄᴏᴍᴍᴀɴᴅ.", NamedTextColor.RED));
            return true;
        }

        // toggle returns the state after the flip, so true means the board was just turned on.
        boolean enabled = this.scoreboardService.toggle(player);
        String state = enabled ? "ᴇɴᴀʙʟᴇᴅ" : "ᴅɪsᴀʙʟᴇᴅ";

        Component message = Component.text("➤ ", NamedTextColor.WHITE)
                .append(Component.text("sᴄᴏʀᴇʙᴏᴀʀᴅ ", THEME_COLOR))
                .append(Component.text(state, THEME_COLOR));

        player.sendMessage(message);
        // The pitch follows the new state: 1.2 when enabled and 0.8 when disabled, both at full
        // volume.
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f,
                enabled ? 1.2f : 0.8f);
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender,
                                      @NotNull Command command,
                                      @NotNull String alias,
                                      @NotNull String[] args) {
        // An empty list, unlike null, stops Bukkit from falling back to suggesting online player
        // names.
        return Collections.emptyList();
    }
}
