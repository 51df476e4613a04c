/*
 * Pushes earlier chat out of every online player's view by sending each of them 100 empty lines,
 * then broadcasts one line naming whoever ran the command. The tab completer offers nothing, so no
 * argument is suggested.
 */
package ch.ralroto.miningman.features.chat;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /clearchat: pushes every player's chat out of view with empty lines, then tells
 * everyone who cleared it.
 */
public class ClearChatCommand implements CommandExecutor, TabCompleter {

    /**
     * CommandsTest checks exactly this many empty lines ahead of the notice, so changing it
     * changes what that test expects.
     */
    private static final int EMPTY_LINES = 100;

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {
        // Only players online at this moment are cleared; the console is not in this loop and gets
        // no empty lines.
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (int i = 0; i < EMPTY_LINES; i++) {
                player.sendMessage(Component.empty());
            }
        }

        // The broadcast comes after the loop so it lands below the empty lines for each player;
        // run from the console, sender.getName() gives the console's name instead of a player's.
        Bukkit.broadcast(Component.text("ᴛʜᴇ ᴄʜᴀᴛ ᴡᴀs ᴄʟᴇᴀʀᴇᴅ ʙʏ ", NamedTextColor.GRAY)
                .append(Component.text(sender.getName(), TextColor.fromHexString("#FFA80F"))));
        // Returning true keeps Bukkit from sending the usage text from plugin.yml.
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender,
                                      @NotNull Command command,
                                      @NotNull String alias,
                                      @NotNull String[] args) {
        // An empty list suppresses Bukkit's default completion of online player names.
        return Collections.emptyList();
    }
}
