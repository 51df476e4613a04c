// Stand-in for the Paper server API: the server broadcasts the join message after the event, unless it is null.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {

    private Component joinMessage;

    public PlayerJoinEvent(Player player, Component joinMessage) {
        super(player);
        this.joinMessage = joinMessage;
    }

    public Component joinMessage() { return this.joinMessage; }
    public void joinMessage(Component joinMessage) { this.joinMessage = joinMessage; }
}
