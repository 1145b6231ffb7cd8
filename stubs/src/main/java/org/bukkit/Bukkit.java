//Stand-in for the Bukkit API: where a plugin finds the server that runs it
package org.bukkit;

public class Bukkit {
	static Server server;
	public static Server getServer() {
		return server;
	}
}
