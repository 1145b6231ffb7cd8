/*
 * Drives the GuessTheNumber plugin, with an edit command for its settings, through a test Server
 * whose printed output each test compares after typing console lines and advancing ticks at 20 a
 * second. Settings changed by edit go to config.yml in the plugin's data folder under the
 * temporary folder, so a second Server built over that folder reads them back. Games count down
 * 400 ticks and end 1800 ticks after starting unless the answer is guessed.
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
		// Also called mid-test to start the plugin again from the same folder.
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
	public void roundIsWonWithWinMessage() {
		// The words after win-msg are joined with spaces into the new message.
		assertEquals("[to Admin] [GuessTheNumber] win-msg set to: %player% got %answer%, edited!\n", run(0, "op Admin", "Admin: /gtn edit win-msg %player% got %answer%, edited!"));
		run(1, "Admin: /gtn start 7");
		assertTrue(run(400, "Bob: join").endsWith("Game starts now with 1 players!\n"));
		// %player% becomes Bob and %answer% becomes 7, turning the edited message into "Bob got 7,
		// edited!".
		assertEquals("[Bob hears ITEM_BREAK]\n<Bob> 5\n[Bob hears SUCCESSFUL_HIT]\n[to Bob] [GuessTheNumber] You guessed the number correctly!\n"
				+ "[GuessTheNumber] Bob got 7, edited!\n<Bob> 7\n", run(0, "Bob: 5", "Bob: 7"));
		//the won round's time limit does not end the next one
		run(1500);
		run(1, "Admin: /gtn start 8");
		assertTrue(run(400, "Bob: join").endsWith("Game starts now with 1 players!\n"));
		// By now 1901 ticks have passed since the first round began, beyond its 1800-tick limit,
		// yet exactly one time-up, for answer 8, comes after this round's own 1800 ticks.
		assertEquals("[GuessTheNumber] Times up, nobody wins! The answer was 8\n", run(1800));
	}
	@Test
	public void numbercapIsKeptInConfig() throws Exception {
		// With the default cap of 50 an answer of 50 is already refused, so an answer must lie
		// below the cap.
		assertEquals("[to Admin] [GuessTheNumber] Error: Number is over max number limit! (50)\n", run(0, "op Admin", "Admin: /gtn start 50"));
		run(0, "Admin: /gtn edit numbercap 10");
		// The new Server starts the plugin afresh with an empty player list, so Admin must be
		// opped again, and the cap of 10 can only come from the saved config.
		start();
		assertEquals("[to Admin] [GuessTheNumber] Error: Number is over max number limit! (10)\n", run(0, "op Admin", "Admin: /gtn start 10"));
		// 9, one below the cap, is accepted.
		assertTrue(run(0, "Admin: /gtn start 9").startsWith("[to Admin] [GuessTheNumber] You have started a game with the answer of 9\n"));
	}
	@Test
	public void commandErrorsAndList() {
		assertEquals("[to Bob] [GuessTheNumber] Error: Incorrect permissions! You need gtn.admin!\n", run(0, "Bob: /gtn start 7"));
		String integer = "[to Admin] [GuessTheNumber] Error: Use as directed /gtn start <answer>. (Your answer needs to be an integer!)\n";
		// A missing answer and one with trailing letters both give the integer error.
		assertEquals(integer + integer + integer, run(0, "op Admin", "Admin: /gtn start seven", "Admin: /gtn start", "Admin: /gtn start 1a"));
		// With no arguments the usage names both subcommands.
		assertEquals("[to Admin] [GuessTheNumber] Error: Use as directed /gtn start <answer>; /gtn edit <variable/list> <value> (You only put 0 arguments)\n", run(0, "Admin: /guessthenumber"));
		assertEquals("[to Admin] [GuessTheNumber] Error: Variable does not exist!\n", run(0, "Admin: /gtn edit colour red"));
		// With a variable but no value, the count of 2 arguments is reported instead of the
		// unknown name.
		assertEquals("[to Admin] [GuessTheNumber] Error: Incorrect usage: /gtn edit <variable> <value> For a list of variables do /gtn edit list (you put 2)\n", run(0, "Admin: /gtn edit colour"));
		assertEquals("[to Admin] [GuessTheNumber] Variables: win-msg (with sub-variables: %player% %answer%); numbercap; \n", run(0, "Admin: /gtn edit list"));
		// The console starts a game without being opped.
		assertTrue(run(1, "/gtn start 7").startsWith("[to console] [GuessTheNumber] You have started a game with the answer of 7\n"));
		String active = "[to Admin] [GuessTheNumber] Error: A game is already active!\n";
		assertEquals(active, run(0, "Admin: /gtn start 8"));
		run(400);
		// A game counts as active both during its countdown and after it starts.
		assertEquals(active, run(0, "Admin: /gtn start 8"));
	}
	@Test
	public void timedOutPlayersJoinAgain() {
		server.getScheduler().scheduleSyncDelayedTask(new JavaPlugin() {}, () -> server.broadcastMessage("Another plugin's task"), 1000);
		run(1, "op Admin", "Admin: /gtn start 7");
		run(400, "Bob: join");
		// The other plugin's task runs at tick 1000, then the game times up at the last of these
		// 1800 ticks.
		assertEquals("Another plugin's task\n[GuessTheNumber] Times up, nobody wins! The answer was 7\n", run(1800));
		run(1, "Admin: /gtn start 8");
		String next = run(400, "Bob: join");
		// Bob is told he has joined rather than that he is already playing, so timing out cleared
		// the last round's players.
		assertTrue(next.startsWith("[to Bob] [GuessTheNumber] You have joined GuessTheNumber!\n"));
		assertTrue(next.endsWith("Game starts now with 1 players!\n"));
	}
}
