// Stand-in for the Paper server API: a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Paper's BukkitTask, no getTaskId or getOwner here.
 */
public class BukkitTask {

    final JavaPlugin plugin;
    final Runnable runnable;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(JavaPlugin plugin, Runnable runnable, long nextRun, long period) {
        this.plugin = plugin;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() { this.cancelled = true; }
    public boolean isCancelled() { return this.cancelled; }
}
