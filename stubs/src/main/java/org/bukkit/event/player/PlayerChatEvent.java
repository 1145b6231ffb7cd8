//Stand-in for the Bukkit API: a player says something in chat; when cancelled, nobody sees it
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatEvent {
	final Player player;
	final String message;
	boolean cancelled = false;
	public PlayerChatEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}
	public Player getPlayer() {
		return player;
	}
	public String getMessage() {
		return message;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
