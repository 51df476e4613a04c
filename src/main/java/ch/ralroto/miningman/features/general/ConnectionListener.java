package ch.ralroto.miningman.features.general;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Replaces vanilla join/quit messages with a clean, prefix-aware format:
 *
 * <pre>
 * [+] &lt;prefix&gt; &lt;name&gt;
 * [-] &lt;prefix&gt; &lt;name&gt;
 * </pre>
 *
 * Uses MiniMessage for the message itself (so the coloured prefix keeps its colours),
 * while the prefix is fetched from LuckPerms.
 */
public class ConnectionListener implements Listener {

    private final LuckPerms luckPerms;

    public ConnectionListener(LuckPerms luckPerms) {
        this.luckPerms = luckPerms;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        String prefix = this.getPrefix(event.getPlayer());
        // The prefix is inserted as MiniMessage text so its own tags render. The <reset> stops the
        // dark_gray from the bracket carrying into it. With no prefix the result is "[+]  Name",
        // with two spaces.
        String msg = "<dark_gray>[<green>+<dark_gray>] <reset>" + prefix
                + " <white>" + event.getPlayer().getName();

        event.joinMessage(MiniMessage.miniMessage().deserialize(msg));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        String prefix = this.getPrefix(event.getPlayer());
        String msg = "<dark_gray>[<red>-<dark_gray>] <reset>" + prefix
                + " <white>" + event.getPlayer().getName();

        event.quitMessage(MiniMessage.miniMessage().deserialize(msg));
    }

    /** Returns the player's LuckPerms prefix, or an empty string if none is set. */
    private String getPrefix(Player player) {
        // getUser only returns users LuckPerms has loaded; otherwise it is null and the line is
        // shown without a prefix.
        User user = this.luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) {
            return "";
        }

        String prefix = user.getCachedData().getMetaData().getPrefix();
        // A user with no prefix meta gets an empty string, never null.
        return prefix != null ? prefix : "";
    }
}
