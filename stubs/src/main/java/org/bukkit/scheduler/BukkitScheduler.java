// Stand-in for the Paper server API: runs tasks on the server's ticks, those due in a tick in the order they were
// scheduled. A delay of 0 runs on the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return this.runTaskTimer(plugin, task, 0, 0); }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) { return this.runTaskTimer(plugin, task, delay, 0); }

    /** A period of 0 runs the task once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, this.currentTick + Math.max(1, delay), period);
        this.tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(JavaPlugin plugin) {
        this.tasks.stream().filter(task -> task.plugin == plugin).forEach(BukkitTask::cancel);
    }

    /** Advances one tick and runs the tasks that are due; tasks scheduled meanwhile wait for a later tick. */
    public void tick() {
        this.currentTick++;
        for (BukkitTask task : List.copyOf(this.tasks)) {
            if (task.isCancelled() || task.nextRun > this.currentTick) continue;
            task.runnable.run();
            if (task.period > 0) task.nextRun += task.period; else task.cancel();
        }
        this.tasks.removeIf(BukkitTask::isCancelled);
    }
}
