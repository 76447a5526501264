// Stand-in for the server API (org.bukkit.scheduler.BukkitScheduler): tasks that run as the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable run;
        final long period;
        long due;
        Task(Runnable run, long due, long period) { this.run = run; this.due = due; this.period = period; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTask(Plugin plugin, Runnable task) { schedule(task, 1, 0); }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) { schedule(task, delay, 0); }

    /** Runs the task after delay ticks (at least one), then every period ticks when period is above 0. */
    public void schedule(Runnable task, long delay, long period) {
        // A period of 0 runs once here; Bukkit's scheduler repeats such a task every tick.
        tasks.add(new Task(task, now + Math.max(1, delay), period));
    }

    /** One tick: runs every task that is due. */
    public void tick() {
        now++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.due > now) continue;
            if (t.period > 0) t.due += t.period; else tasks.remove(t);
            t.run.run();
        }
    }
}
