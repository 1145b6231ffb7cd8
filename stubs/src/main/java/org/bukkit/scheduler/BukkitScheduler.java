//Stand-in for the Bukkit API: the server's tasks, counted in ticks (20 a second)
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	//A plugin's task and the tick it runs at; a period of 0 runs it once
	static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		long due;
		final long period;
		Task(JavaPlugin plugin, Runnable runnable, long due, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}
	final List<Task> tasks = new ArrayList<>();
	long now = 0;
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		// Unlike Bukkit, no task id is returned.
		tasks.add(new Task(plugin, runnable, now + delay, period));
	}
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		scheduleSyncRepeatingTask(plugin, runnable, delay, 0);
	}
	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}
	//Run the tasks due at this tick; one cancelled on the way does not run, one scheduled on the way waits
	public void tick() {
		for(Task task : new ArrayList<>(tasks)) {
			if(task.due <= now && tasks.contains(task)) {
				task.runnable.run();
				if(task.period == 0) {
					tasks.remove(task);
				}else {
					task.due += task.period;
				}
			}
		}
		now++;
	}
}
