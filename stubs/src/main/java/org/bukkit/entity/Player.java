//Stand-in for the Bukkit API: a player online, whose messages and sounds are printed on the console
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	final String name;
	boolean op = false;
	public Player(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void sendMessage(String message) {
		Bukkit.getServer().print("[to " + name + "] " + message);
	}
	public Location getLocation() {
		return new Location();
	}
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// The location, volume and pitch are ignored here.
		Bukkit.getServer().print("[" + name + " hears " + sound + "]");
	}
	//A permission that nobody granted is held by operators
	public boolean hasPermission(String permission) {
		return op;
	}
	public boolean isOp() {
		return op;
	}
	public void setOp(boolean op) {
		this.op = op;
	}
}
