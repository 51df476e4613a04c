package ch.ralroto.miningman.commands;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /discord and its alias /dc: sends the Discord invite from the tab-list footer as a link
 * that opens on click.
 */
public class SocialCommands implements CommandExecutor, TabCompleter {

    private static final String DISCORD_INVITE = "discord.example/invite";

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {
        // The click event sits on the whole line, so a click anywhere on it opens the invite.
        Component message = Component.text("➤ ", NamedTextColor.WHITE)
                .append(Component.text("ᴅɪsᴄᴏʀᴅ: ", TextColor.fromHexString("#FE5A1D")))
                .append(Component.text(DISCORD_INVITE, TextColor.fromHexString("#FFA80F"), TextDecoration.UNDERLINED))
                .clickEvent(ClickEvent.openUrl("https://" + DISCORD_INVITE));

        sender.sendMessage(message);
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
