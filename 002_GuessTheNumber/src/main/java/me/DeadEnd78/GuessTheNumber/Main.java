/*
 * A Bukkit plugin that runs a chat-based number guessing round. An admin runs /gtn start <answer>,
 * which starts a countdown task that repeats about once a second; while it runs, players type
 * "join" in chat to be added to the players list. At zero the round opens and startGame schedules
 * a timeout. A joined player whose chat message equals the answer triggers endGame, which
 * broadcasts the configured win message and resets the round. The chat handler, the command
 * handler and the scheduled tasks all share the instance fields below, and the scheduled tasks run
 * on the main server thread.
 */
package me.DeadEnd78.GuessTheNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	//On Enable
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("win-msg", "Woohoo!! Player %player% guessed the number right! The answer was %answer%");
		// numbercap is stored as text because the start command casts the config value to String
		// before parsing it.
		getConfig().addDefault("numbercap", "50");
		saveDefaultConfig();
	}
	//Game state
	public boolean game = false;
	boolean beforegame = false;
	List<String> players = new ArrayList<String>();
	public String answer;
	/**
	 * Seconds left in the pre-game countdown; it is set back to 20 each time a round opens or
	 * ends.
	 */
	public int time = 20;
	public int playtime = 30;
	public boolean guessed = false;
	public boolean gonethrough = false;
	//On chat (all messages)
	@EventHandler
	public void onChat(PlayerChatEvent e) {
		Player player = e.getPlayer();
		// Only players who joined during the countdown can guess, and only while the round is
		// open. The check compares text, so with answer "7" the message "07" does not match.
		if(game && players.contains(player.getName())) {
			if(e.getMessage().equalsIgnoreCase(this.answer)) {
				player.playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1, 1);
				player.sendMessage(ChatColor.GOLD + "[GuessTheNumber] You guessed the number correctly!");
				endGame(player.getName());
			}else {
				player.playSound(player.getLocation(), Sound.ITEM_BREAK, 1, 1);
			}
		}
		// Joins are accepted only during the countdown. Only a successful join is cancelled and
		// hidden from chat; a repeated "join" still shows.
		if(beforegame) {
			if(e.getMessage().equalsIgnoreCase("join")) {
				if(!players.contains(player.getName())) {
					players.add(player.getName());
					//Player joins
					e.setCancelled(true);
					player.sendMessage(ChatColor.GOLD + "[GuessTheNumber] You have joined GuessTheNumber!");
				}else {
					player.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: You are already playing!");
				}
			}
		}
	}
	//On Command
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if(commandLabel.equalsIgnoreCase("gtn") || 
				commandLabel.equalsIgnoreCase("guessthenumber")) {
			//If arguments
			if(args.length >= 1) {
				//If edit
				if(args[0].equalsIgnoreCase("edit")) {
					// A value needs a third argument. A sender without gtn.admin gets no reply
					// here.
					if(args.length > 2) {
						//If permission
						if(sender.hasPermission("gtn.admin")) {
							if(args[1].equalsIgnoreCase("win-msg")) {
								String msg = "";
								// The message is rebuilt from every argument, and the keywords are
								// then stripped out. For example, edit win-msg Well done becomes
								// "edit win-msg Well done", then " win-msg Well done", then "
								// Well done", and finally "Well done".
								for (String arg : args) msg += arg+" ";
								msg = msg.substring(0,msg.length()-1);
								msg = msg.replaceFirst("edit", "");
								msg = msg.replaceFirst("win-msg", "");
								msg = msg.replaceFirst("  ", "");
								getConfig().set("win-msg", msg);
								saveConfig();
								sender.sendMessage(ChatColor.GREEN + "[GuessTheNumber] win-msg set to: " + msg);
							}else if(args[1].equalsIgnoreCase("numbercap")) {
								// The cap is saved as raw text and is parsed only when the next
								// round starts.
								String numbercap = args[2];
								getConfig().set("numbercap", numbercap);
								saveConfig();
								sender.sendMessage(ChatColor.GREEN + "[GuessTheNumber] numbercap set to: " + numbercap);
							}else {
								sender.sendMessage(ChatColor.RED + "[GuessTheNumber] Error: Variable does not exist!");
							}
						}
					}else if(args.length == 2) {
						if(args[1].equalsIgnoreCase("list")) {
							sender.sendMessage(ChatColor.GREEN + "[GuessTheNumber] Variables: win-msg "
									+ "(with sub-variables: %player% %answer%); numbercap; ");
						}else {
							sender.sendMessage(ChatColor.RED + "[GuessTheNumber] Error: Incorrect usage: /gtn edit <variable> <value> "
									+ "For a list of variables do /gtn edit list"
									+ " (you put " + args.length + ")");
						}
					}
				}
				//If start
				if(args[0].equalsIgnoreCase("start")) {
					if(sender.hasPermission("gtn.admin") || sender.isOp()) {
						//Start the game
						if(!game && !beforegame) {
							// This rejects a missing answer or one made only of letters. Mixed
							// input such as "4a" reaches the parseInt catch below.
							if(args.length < 2 || Pattern.matches("[a-zA-Z]+", args[1])) {
								sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Use as directed /gtn start <answer>. (Your answer needs to be an integer!)");
							}else {
								int max = Integer.parseInt((String) getConfig().get("numbercap"));
								int put;
								try {
									put = Integer.parseInt(args[1]);
								}catch (NumberFormatException e) {
									sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Use as directed /gtn start <answer>. (Your answer needs to be an integer!)");
									return false;
								}
								// The answer must be strictly below the cap. With a cap of 50, 49
								// is accepted and 50 is rejected.
								if(put < max) {
									this.answer = args[1];
									sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] You have started a game with the answer of " + this.answer);
									gonethrough = false;
									guessed = false;
									// The task first runs at once and then every 20 ticks. Its
									// first run sets beforegame, which opens joining. Each run
									// counts time down by one and broadcasts only at 20, at 15 and
									// from 5 to 1.
									getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
									    @Override
									    public void run() {
									    	beforegame = true;
									    	if(!gonethrough) {
										    	if(time != -1) {
										    		if(time != 0) {
														if(time == 20) {
													        Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts in " + ChatColor.AQUA + "20" + ChatColor.GOLD + " seconds! Join by typing 'join' in chat!");
													        time--;
														}else if(time == 15) {
													        Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts in " + ChatColor.AQUA + "15" + ChatColor.GOLD + " seconds! Join by typing 'join' in chat!");
													        time--;
														}else if(time <= 5){
													        Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts in " + ChatColor.AQUA + time + ChatColor.GOLD + " seconds! Join by typing 'join' in chat!");
													        time--;
														}else {
															time--;
														}
										    		}else {
														Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts now with " + players.size() + " players!");
														game = true;
														beforegame = false;
														// This cancels every task of this plugin, which
														// stops the countdown. startGame is called
														// afterwards, so its new timeout is not cancelled.
														Bukkit.getServer().getScheduler().cancelTasks(Main.this);
														startGame(answer);
														time = 20;
										    		}
										    	}
									    	}
									    }
									}, 0L, 20L);
								}else {
									sender.sendMessage(ChatColor.RED + "[GuessTheNumber] Error: Number is over max number limit! (" + max + ")");
								}
							}
						}else {
							sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: A game is already active!");
						}
					}else {
						sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Incorrect permissions! You need gtn.admin!");
					}
				}
			}else {
				sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Use as directed /gtn start <answer>; /gtn edit <variable/list> <value> (You only put " + args.length + " arguments)");
			}
		}
		return false;
	}
	//Start the game
	public void startGame(String ans) {
		// The round lasts 1800 ticks, which is 90 seconds at 20 ticks per second. Both branches
		// reset the same state; only the branch where nobody guessed announces the answer.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				if(guessed == false) {
					Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Times up, nobody wins! The answer was " + ChatColor.AQUA + answer);
					game = false;
					guessed = false;
					answer = "0";
					time = 20;
					players.clear();
				}else {
					game = false;
					guessed = false;
					answer = "0";
					time = 20;
					players.clear();
				}
			}
		}, 1800L);
	}
	//End game
	public void endGame(String winner) {
		String winmsgcomplete = (String) getConfig().get("win-msg");
		// Placeholders are replaced through replaceAll. A message "%player% won with %answer%" for
		// player Steve and answer 7 becomes "Steve won with 7".
		String winmsghalf = winmsgcomplete.replaceAll("%player%", winner);
		String winmsg = winmsghalf.replaceAll("%answer%", this.answer);
		Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] " + winmsg);
		game = false;
		guessed = true;
		this.answer = "0";
		time = 20;
		players.clear();
		// This cancels the pending timeout from startGame, so the "Times up" message does not
		// follow a win.
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}
}
