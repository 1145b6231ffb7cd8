/*
 * Drives the GuessTheNumber plugin through a test Server that prints every message, chat line and
 * sound to a buffer, so each test types console lines, advances ticks and compares the exact text
 * printed. Ticks run at 20 a second: a started game counts down 400 ticks, then ends by itself
 * 1800 ticks later unless someone guesses the answer.
 */
package me.DeadEnd78.GuessTheNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Server server;
	@Before
	public void start() throws Exception {
		// Each test gets a fresh Server whose plugin data folder lies under the per-test temporary
		// folder, so no config or game state carries over between tests.
		server = new Server(folder.getRoot(), new PrintStream(printed));
	}
	//Type the lines, let the ticks pass, and give back what the server printed
	String run(int ticks, String... lines) {
		for(String line : lines) server.line(line);
		for(int i = 0; i < ticks; i++) server.tick();
		String text = printed.toString();
		// Resetting makes each call return only the output of its own lines and ticks.
		printed.reset();
		return text;
	}
	@Test
	public void roundIsWon() {
		// One tick is enough for the first countdown announcement of 20 seconds.
		assertEquals("[to Admin] [GuessTheNumber] You have started a game with the answer of 7\n"
				+ "[GuessTheNumber] Game starts in 20 seconds! Join by typing 'join' in chat!\n", run(1, "op Admin", "Admin: /gtn start 7"));
		String countdown = "[to Bob] [GuessTheNumber] You have joined GuessTheNumber!\n[to Bob] [GuessTheNumber] Error: You are already playing!\n<Bob> join\n";
		for(String seconds : new String[] {"15", "5", "4", "3", "2", "1"}) {
			countdown += "[GuessTheNumber] Game starts in " + seconds + " seconds! Join by typing 'join' in chat!\n";
		}
		// Only one of the two join lines appears as chat, and the second join is refused; the 400
		// ticks after the first announcement bring the countdown to its start.
		assertEquals(countdown + "[GuessTheNumber] Game starts now with 1 players!\n", run(400, "Bob: join", "Bob: join"));
		// The guess's chat line comes after the plugin's messages, since the server prints chat
		// only once every listener has run.
		assertEquals("[Bob hears ITEM_BREAK]\n<Bob> 5\n[Bob hears SUCCESSFUL_HIT]\n[to Bob] [GuessTheNumber] You guessed the number correctly!\n"
				+ "[GuessTheNumber] Woohoo! Player Bob correctly guessed the number! The answer was 7\n<Bob> 7\n", run(0, "Bob: 5", "Bob: 7"));
		//the won round's time limit does not end the next one
		run(1500);
		run(1, "Admin: /gtn start 8");
		assertTrue(run(400, "Bob: join").endsWith("Game starts now with 1 players!\n"));
		// By now 1901 ticks have passed since the first round began, beyond its 1800-tick limit,
		// yet exactly one time-up, for answer 8, comes after this round's own full 1800 ticks.
		assertEquals("[GuessTheNumber] Times up, nobody wins! The answer was 8\n", run(1800));
	}
	@Test
	public void timeRunsOut() {
		// A task of another plugin, due at tick 1000, checks that the game's own timing leaves it
		// running.
		server.getScheduler().scheduleSyncDelayedTask(new JavaPlugin() {}, () -> server.broadcastMessage("Another plugin's task"), 1000);
		run(401, "op Admin", "Admin: /gtn start 7");
		assertEquals("Another plugin's task\n", run(1799));
		// 401 + 1799 + 1 ticks: the limit runs out exactly 1800 ticks after the countdown ends,
		// and a new game may start right after.
		assertEquals("[GuessTheNumber] Times up, nobody wins! The answer was 7\n", run(1));
		assertTrue(run(1, "Admin: /gtn start 8").contains("Game starts in 20 seconds!"));
	}
	@Test
	public void commandErrors() {
		// Bob is not an operator, and the server grants players a permission only when they are.
		assertEquals("[to Bob] [GuessTheNumber] Error: Incorrect permissions! You need gtn.admin!\n", run(0, "Bob: /gtn start 7"));
		String usage = "[to Admin] [GuessTheNumber] Error: Use as directed /gtn start <answer>. ";
		assertEquals(usage + "(Your answer needs to be an integer!)\n", run(0, "op Admin", "Admin: /gtn start seven"));
		assertEquals(usage + "(You only put 1 arguments)\n", run(0, "Admin: /gtn start"));
		// Any first argument but start is rejected, with the word as typed.
		assertEquals(usage + "(Your start argument was incorrectly equal to begin)\n", run(0, "Admin: /gtn begin 7"));
		// The alias from plugin.yml works, and the console passes the permission check without
		// being opped.
		assertTrue(run(1, "/guessthenumber start 7").startsWith("[to console] [GuessTheNumber] You have started a game with the answer of 7\n"));
		String active = "[to Admin] [GuessTheNumber] Error: A game is already active!\n";
		assertEquals(active, run(0, "Admin: /gtn start 8"));
		// A game counts as active both during its countdown and after it starts.
		run(400);
		assertEquals(active, run(0, "Admin: /gtn start 8"));
	}
}
