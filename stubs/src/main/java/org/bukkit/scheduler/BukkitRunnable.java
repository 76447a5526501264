// Stand-in for the server API (org.bukkit.scheduler.BukkitRunnable).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        // The plugin is ignored and no task is returned.
        Bukkit.getScheduler().schedule(this, delay, period);
    }
}
