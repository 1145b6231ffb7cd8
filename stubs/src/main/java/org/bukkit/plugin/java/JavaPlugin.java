//Stand-in for the Bukkit API: the base of a plugin, with its settings in its data folder
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	Server server;
	File configFile;
	FileConfiguration config;
	//The server hands itself and the plugin's data folder in before onEnable
	public void init(Server server, File dataFolder) {
		this.server = server;
		configFile = new File(dataFolder, "config.yml");
	}
	public void onEnable() {
	}
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		return false;
	}
	public Server getServer() {
		return server;
	}
	public FileConfiguration getConfig() {
		if(config == null) {
			// Unlike Bukkit, the jar's config.yml is not loaded as the defaults here.
			config = new FileConfiguration(configFile);
		}
		return config;
	}
	//Copy the plugin's own config.yml into its data folder, unless one is there
	public void saveDefaultConfig() {
		if(!configFile.exists()) {
			try {
				configFile.getParentFile().mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
			}catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
	public void saveConfig() {
		getConfig().save();
	}
}
