//Stand-in for the Bukkit API: colour codes for chat
package org.bukkit;

public enum ChatColor {
	GREEN('a'), AQUA('b'), RED('c'), GOLD('6');
	final char code;
	ChatColor(char code) {
		this.code = code;
	}
	public String toString() {
		return "\u00A7" + code;
	}
}
