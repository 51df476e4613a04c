// Stand-in for the Paper server API: an event that a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancelled);
}
