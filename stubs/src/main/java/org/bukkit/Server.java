//Stand-in for a Minecraft server and the Bukkit Server it hands a plugin: it loads the plugin that plugin.yml names,
//reads console lines as players' commands and chat, and ticks the scheduler 20 times a second
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final PrintStream out;
	final Map<String, Object> description;
	final JavaPlugin plugin;
	final BukkitScheduler scheduler = new BukkitScheduler();
	final List<Listener> listeners = new ArrayList<>();
	final Map<String, Player> players = new HashMap<>();
	//The console, which holds every permission
	final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[to console] " + message);
		}
		public boolean hasPermission(String permission) {
			return true;
		}
		public boolean isOp() {
			return true;
		}
	};
	//Load the plugin into its data folder under pluginsFolder and enable it
	public Server(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}
	//Print on the console, without colour codes
	public void print(String text) {
		// Unlike a real console, colour codes are dropped here, so tests compare plain text.
		out.println(text.replaceAll("\u00A7.", ""));
	}
	public void broadcastMessage(String message) {
		print(message);
	}
	public BukkitScheduler getScheduler() {
		return scheduler;
	}
	//The server keeps the plugin's listeners itself
	public Server getPluginManager() {
		return this;
	}
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}
	public synchronized void tick() {
		try {
			scheduler.tick();
		}catch (RuntimeException e) {
			print("[Server] Error: " + e);
		}
	}
	//A console line: "op NAME", "/command args", "NAME: /command args" or "NAME: chat"; a name first typed brings that player online
	public synchronized void line(String line) {
		String[] parts = line.split(": ", 2);
		try {
			if(line.startsWith("op ")) {
				player(line.substring(3)).setOp(true);
			}else if(line.startsWith("/")) {
				command(console, line.substring(1).split(" "));
			}else if(parts.length < 2) {
				print("[Server] Type: op NAME; /command args; NAME: /command args; NAME: chat; stop");
			}else if(parts[1].startsWith("/")) {
				command(player(parts[0]), parts[1].substring(1).split(" "));
			}else {
				chat(player(parts[0]), parts[1]);
			}
		}catch (InvocationTargetException e) {
			print("[Server] Error: " + e.getCause());
		}catch (Exception e) {
			print("[Server] Error: " + e);
		}
	}
	Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}
	//Hand the command to the plugin when plugin.yml names it or one of its aliases
	@SuppressWarnings("unchecked")
	void command(CommandSender sender, String[] words) {
		Map<String, Map<String, List<String>>> commands = (Map<String, Map<String, List<String>>>) description.get("commands");
		for(Map.Entry<String, Map<String, List<String>>> command : commands.entrySet()) {
			if(command.getKey().equalsIgnoreCase(words[0]) || command.getValue().get("aliases").contains(words[0].toLowerCase())) {
				plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
	//Fire the chat to each @EventHandler, then show it unless it was cancelled
	void chat(Player player, String message) throws Exception {
		PlayerChatEvent event = new PlayerChatEvent(player, message);
		for(Listener listener : listeners) {
			for(Method method : listener.getClass().getMethods()) {
				// Unlike Bukkit, handlers are matched only by a first parameter of
				// PlayerChatEvent, with no priority order.
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerChatEvent.class) {
					method.invoke(listener, event);
				}
			}
		}
		if(!event.isCancelled()) {
			print("<" + player.getName() + "> " + message);
		}
	}
	//Run the plugin on this console until "stop"
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				server.tick();
			}
		}, 50, 50);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for(String line = console.readLine(); line != null && !line.equals("stop"); line = console.readLine()) {
			server.line(line);
		}
		timer.cancel();
	}
}
