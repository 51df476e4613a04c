// Stand-in for the Paper server API: a task that can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return this.task;
    }

    public void cancel() { this.task.cancel(); }
}
