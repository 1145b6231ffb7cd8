/*
 * Runs a chat-based number-guessing game on a Bukkit server. An admin's /gtn start <answer> stores
 * the answer and starts a one-second repeating task. That task opens joining and counts time down
 * from 20. When the count reaches zero, it cancels the plugin's tasks, switches from the join
 * phase to the play phase and schedules a timeout through startGame. During play, onChat compares
 * each joined player's message with the answer and calls endGame on a match, which resets the
 * shared fields and cancels the timeout.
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
	public void onEnable() {
		// The same object is both plugin and listener, so onChat only fires after this
		// registration.
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	//Declare all vars
	public boolean game = false;
	public boolean beforegame = false;
	/**
	 * Players are tracked by name, each name is added once per game, and the list is emptied
	 * whenever a game ends.
	 */
	List<String> players = new ArrayList<>();
	public String answer;
	/**
	 * Seconds left before play starts; the countdown task decrements it once per run.
	 */
	public int time = 20;
	public int playtime = 30;
	public boolean guessed = false;
	public boolean gonethrough = false;
	//Chat event - check if they said the correct answer
	@EventHandler
	public void onChat(PlayerChatEvent e) {
		Player player = e.getPlayer();
		// Only names that joined during the countdown can guess; messages from anyone else pass
		// through untouched.
		if(game == true && players.contains(player.getName())) {
			// The comparison ignores case, and the chat message is not cancelled here.
			if(e.getMessage().equalsIgnoreCase(answer)) {
				player.playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1f, 1f);
				player.sendMessage(ChatColor.GOLD + "[GuessTheNumber] You guessed the number correctly!");
				endGame(player.getName());
			} else {
				player.playSound(player.getLocation(), Sound.ITEM_BREAK, 1f, 1f);
			}
		}
		// Joining works only while the countdown task has set beforegame; typing join a second
		// time is refused without cancelling that message.
		if(beforegame == true && e.getMessage().equalsIgnoreCase("join")) {
			if(players.contains(player.getName()) == false) {
				players.add(player.getName());
				e.setCancelled(true);
				player.sendMessage(ChatColor.GOLD + "[GuessTheNumber] You have joined GuessTheNumber!");
			} else {
				player.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: You are already playing!");
			}
		}
	}
	//Command processor
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		// Each failed check sends its own error, and every path still reaches the false return.
		if(commandLabel.equalsIgnoreCase("gtn") || commandLabel.equalsIgnoreCase("guessthenumber")) {
			//check args length
			if(args.length == 2) {
				//check if they're starting a game correctly
				if(args[0].equalsIgnoreCase("start")) {
					//make sure they have gtn.admin or are op
					if(sender.hasPermission("gtn.admin") || sender.isOp()) {
						//check if a game is already in progress
						if(game == false && beforegame == false) {
							//reject answers made only of letters
							if(Pattern.matches("[a-zA-Z]+", args[1]) == false) {
								// Pattern.matches needs the whole argument to be letters, so "abc"
								// is refused while "42" or "4a" is stored as the answer.
								answer = args[1];
								sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] You have started a game with the answer of " + answer);
								gonethrough = false;
								guessed = false;
								// Runs at once and then every 20 ticks, one second at the normal
								// tick rate, so starting from time 20 it broadcasts at 20, 15, 5,
								// 4, 3, 2 and 1 and starts the game on its 21st run.
								getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
									@Override
									public void run() {
										//open joining
										beforegame = true;
										if(gonethrough == false && time != -1) {
											//wait to start game
											if(time != 0){
												if(time == 20) {
													//send 20 second game starting message
													Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts in " + ChatColor.AQUA + "20" + ChatColor.GOLD + " seconds! Join by typing 'join' in chat!");
													time--;
												} else if(time == 15) {
													//send 15 second game starting message
													Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts in " + ChatColor.AQUA + "15" + ChatColor.GOLD + " seconds! Join by typing 'join' in chat!");
													time--;
												} else if(time <= 5) {
													//send 5 second countdown message
													Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts in " + ChatColor.AQUA + time + ChatColor.GOLD + " seconds! Join by typing 'join' in chat!");
													time--;
												} else {
													//no message, just count down
													time--;
												}
											} else {
												//announce start
												Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Game starts now with " + players.size() + " players!");
												game = true;
												beforegame = false;
												// cancelTasks stops every task this plugin owns,
												// including this repeater; it must run before
												// startGame, or the new timeout would be cancelled
												// too.
												Bukkit.getServer().getScheduler().cancelTasks(Main.this);
												startGame(answer);
												// Resetting here lets the next start count down from
												// 20 again.
												time = 20;
											}
										}
									}
								}, 0L, 20L);
							} else {
								sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Use as directed /gtn start <answer>. (Your answer needs to be an integer!)");
							}
						} else {
							sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: A game is already active!");
						}
					} else {
						sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Incorrect permissions! You need gtn.admin!");
					}
				} else {
					sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Use as directed /gtn start <answer>. (Your start argument was incorrectly equal to " + args[0] + ")");
				}
			} else {
				sender.sendMessage(ChatColor.GOLD + "[GuessTheNumber] Error: Use as directed /gtn start <answer>. (You only put " + args.length + " arguments)");
			}
		}
		// Returning false makes Bukkit also send the command's registered usage message, even
		// after a successful start.
		return false;
	}
	public void startGame(String ans) {
    // The timeout is 30 * 60 = 1800 ticks, about 90 seconds at 20 ticks per second; endGame
    // cancels it if someone guesses first.
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
        @Override
        public void run() {
            // Both branches reset the same state, but only an unguessed game gets the times-up
            // broadcast with the answer.
            if(guessed == false) {
                Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Times up, nobody wins! The answer was " + ChatColor.AQUA + answer);
                game = false;
                guessed = false;
                answer = "0";
                time = 20;
                players.clear();
            } else {
                game = false;
                guessed = false;
                answer = "0";
                time = 20;
                players.clear();
            }
        }
    }, 30 * 60L);
}
	//end the game upon a win
	public void endGame(String winner) {
			// The broadcast reads answer before it is overwritten with "0" below.
			Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GuessTheNumber] Woohoo! Player " + winner + " correctly guessed the number! The answer was " + ChatColor.AQUA + answer);
			game = false;
			guessed = true;
			answer = "0";
			time = 20;
			players.clear();
			// Cancels the pending startGame timeout so it cannot announce a second ending.
			Bukkit.getServer().getScheduler().cancelTasks(this);
	}
}
