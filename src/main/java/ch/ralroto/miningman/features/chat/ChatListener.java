package ch.ralroto.miningman.features.chat;

import ch.ralroto.miningman.MiningMan;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Replaces the default chat with a formatted, broadcast-style message:
 * <pre>
 *
 * &lt;display name&gt;: &lt;message&gt;
 *
 * </pre>
 * Players with the {@value HIGHLIGHT_PERMISSION} permission get extra spacing
 * around their message so it stands out in the chat.
 */
public class ChatListener implements Listener {

    private static final String HIGHLIGHT_PERMISSION = "miningman.chat.highlight";

    private final MiningMan plugin;

    public ChatListener(MiningMan plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        // Cancelling at HIGHEST stops the default chat line from being sent, so only the broadcast
        // below reaches players.
        event.setCancelled(true);

        Player player = event.getPlayer();
        String message = event.getMessage();

        // The component is built on the async chat thread, and only the finished component is
        // passed to the main-thread task.
        Component formatted = player.displayName()
                .append(Component.text(": ", NamedTextColor.GRAY)
                        .decoration(TextDecoration.BOLD, false))
                .append(Component.text(message, NamedTextColor.WHITE)
                        .decoration(TextDecoration.BOLD, false));

        // Broadcast on the main thread
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (player.hasPermission(HIGHLIGHT_PERMISSION)) {
                // Highlighted players get an empty line before and after their message.
                Bukkit.broadcast(Component.empty());
                Bukkit.broadcast(formatted);
                Bukkit.broadcast(Component.empty());
            } else {
                Bukkit.broadcast(formatted);
            }
        });
    }
}
