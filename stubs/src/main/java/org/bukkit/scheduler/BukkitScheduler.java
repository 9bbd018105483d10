// Stand-in for the Bukkit API: only the members that Bridaza calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	//Runs the task on the main thread after delay ticks (of 50 ms)
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
