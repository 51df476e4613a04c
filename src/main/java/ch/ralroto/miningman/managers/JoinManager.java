/*
 * Greets each joining player with a welcome title that shows their name, plus a level-up sound;
 * the constructor registers the listener with the plugin's manager, so creating the object is all
 * the setup it needs.
 */
package ch.ralroto.miningman.managers;

import ch.ralroto.miningman.MiningMan;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Greets a joining player with a welcome title and a sound.
 */
public class JoinManager implements Listener {

    // MiningMan only constructs this class, so it registers itself.
    public JoinManager(MiningMan plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Fade in 0.5 s, stay 3 s, fade out 0.5 s: about 4 s on screen in all.
        Title title = Title.title(
                Component.text("ᴡᴇʟᴄᴏᴍᴇ", TextColor.fromHexString("#FE5A1D"), TextDecoration.BOLD),
                Component.text(player.getName(), NamedTextColor.WHITE),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofMillis(500))
        );

        player.showTitle(title);
        // Player.playSound plays only for this player, at volume 1.0 and normal pitch 1.0.
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }
}
