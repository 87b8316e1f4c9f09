/*
 * Each test starts a Server with one world, loads the plug-in named by plugin.yml into a fresh
 * temporary folder, and drives it by calling onCommand directly and by firing events through the
 * plugin manager. Results are checked in three places: the messages each sender has collected, the
 * plug-in's public lists and maps, and the YAML files written to its data folder. Most tests first
 * call defineJail, because the jail commands refuse to act until a region, spawn and exit are set.
 * After each test, clearing onlineInmateList stops any timers that are still running.
 */
package me.dravizo.SwornJail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMessageEvent;
import org.bukkit.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in enabled on the stand-in server, driven as the console and as players.
 */
public class SwornJailTest {
	private static final String RED = ChatColor.RED.toString();
	private static final String NO_PERMISSION = RED + "You do not have permission for this command.";
	private static final String NOT_IN_JAIL = RED + "Dave is not in jail.";

	/**
	 * JUnit gives each test its own empty folder and deletes it afterwards, so config.yml and
	 * inmates.yml never carry over from one test to the next; within one test the folder stays the
	 * same, which the restart test depends on.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private SwornJail plugin;
	private ConsoleCommandSender console;

	@Before
	public void enable() throws Exception {
		// The world is named "world", so block() and jailworld find it; getWorld returns null for
		// any other name.
		server = new Server("world");
		// loadPlugin builds the data folder from the plugin.yml name inside the temporary folder
		// and calls onEnable; the cast works only while plugin.yml names SwornJail as the main
		// class.
		plugin = (SwornJail) server.loadPlugin(folder.getRoot());
		// The console passes every permission check and is named "CONSOLE", which is the jailer
		// the tests expect for inmates jailed from here.
		console = new ConsoleCommandSender(server);
	}

	@After
	public void stopTimers() {
		// The timers cancel themselves once their inmate has left onlineInmateList.
		plugin.onlineInmateList.clear();
	}

	/**
	 * The first word becomes the label and the rest the arguments, so "jail bob 2 griefing the
	 * spawn" gives label "jail" and args bob, 2, griefing, the, spawn; the Command object is
	 * empty, so the plug-in can only tell commands apart by the label.
	 */
	private boolean run(CommandSender sender, String line) {
		String[] words = line.split(" ");
		return plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Throws IndexOutOfBoundsException when the sender has received no message yet.
	 */
	private String last(CommandSender sender) {
		List<String> messages = sender.getMessages();
		return messages.get(messages.size() - 1);
	}

	private void assertReply(String expected, CommandSender sender, String line) {
		assertTrue(run(sender, line));
		assertEquals(expected, last(sender));
	}

	/**
	 * Every move faces yaw 90, which is why the spawn yaw saved by /jailset is 90.
	 */
	private void moveTo(Player player, double x, double y, double z) {
		player.teleport(new Location(player.getWorld(), x, y, z, 90, 0));
	}

	/**
	 * Positions are compared by block, and block coordinates are floored, so a player at z 20.5 is
	 * still in block z 20.
	 */
	private Block block(double x, double y, double z) {
		return new Location(server.getWorld("world"), x, y, z, 0, 0).getBlock();
	}

	/** Returns once the tasks handed to the main thread so far have run. */
	private void waitForMainThread() throws Exception {
		server.getScheduler().runOnMainThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * The plug-in's listener runs inside callEvent, so the flag read afterwards shows whether it
	 * cancelled the event.
	 */
	private boolean cancelled(PlayerMessageEvent event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	/** Region 10,60,10 to 20,70,20 (corners marked in mixed order), spawn 15,61,15, exit 30,64,30. */
	private void defineJail() {
		// The admin holds only swornjail.set and joins at 0.5, 64, 0.5.
		Player admin = server.join("Admin", "swornjail.set");
		// This first /jailset only starts the setup; each of the next four records the spot the
		// admin stands on, in the order corner, corner, spawn, exit.
		run(admin, "jailset");
		// The two corners are given crosswise, so the stored region must take the lower and higher
		// value on each axis: x from 20 and 10 gives min 10 and max 20, y from 60 and 70 gives 60
		// and 70.
		moveTo(admin, 20, 60, 10);
		run(admin, "jailset");
		moveTo(admin, 10, 70, 20);
		run(admin, "jailset");
		moveTo(admin, 15, 61, 15);
		run(admin, "jailset");
		moveTo(admin, 30, 64, 30);
		run(admin, "jailset");
	}

	@Test
	public void jailRecordsAndHoldsOnlineAndRecordsOffline() {
		defineJail();
		Player bob = server.join("Bob");
		// The reason is rebuilt from every word after the time, and the inmate is keyed by the
		// lowercase name "bob", while onlineInmateList keeps the player's own "Bob".
		assertTrue(run(console, "jail bob 2 griefing the spawn"));
		Inmate inmate = plugin.jailList.get("bob");
		assertEquals(2.0, inmate.time, 0);
		assertEquals("griefing the spawn", inmate.reason);
		assertEquals("CONSOLE", inmate.jailer);
		// The jailed player is moved onto the spawn block, and the spawn's yaw of 90 comes with
		// him.
		assertEquals(block(15, 61, 15), bob.getLocation().getBlock());
		assertEquals(90, bob.getLocation().getYaw(), 0);
		assertEquals(RED + "You have been jailed for: griefing the spawn", last(bob));
		assertTrue(plugin.onlineInmateList.contains("Bob"));

		// Carlos is online and his name starts with "Carl", so a prefix lookup such as
		// Server.getPlayer would match him; Carl must still be handled as offline, which means he
		// is recorded but neither moved nor added to onlineInmateList.
		server.join("Carlos");
		assertReply(RED + "Carl is now jailed.", console, "jail Carl 5 spam");
		assertTrue(plugin.isJailed("carl"));
		assertFalse(plugin.onlineInmateList.contains("Carl"));
	}

	@Test
	public void unjailReleasesOnlineAndQueuesOfflineUntilJoin() {
		defineJail();
		Player bob = server.join("Bob");
		run(console, "jail Bob 2 griefing");
		run(console, "jail Carl 2 spam");
		assertTrue(run(console, "unjail bob"));
		assertFalse(plugin.isJailed("bob"));
		assertEquals(block(30, 64, 30), bob.getLocation().getBlock());
		assertEquals(RED + "You have been released from jail.", last(bob));
		assertFalse(plugin.onlineInmateList.contains("Bob"));

		server.join("Carlos");
		assertReply(RED + "Carl has been unjailed.", console, "unjail Carl");
		// An unjail for an offline player is queued under the lowercase name.
		assertEquals(Arrays.asList("carl"), plugin.toBeUnjailed);
		// On join the listener releases Carl before it checks isJailed, so once released he is not
		// put back into onlineInmateList.
		Player carl = server.join("Carl");
		assertEquals(block(30, 64, 30), carl.getLocation().getBlock());
		assertEquals(RED + "You have been released from jail.", last(carl));
		assertTrue(plugin.toBeUnjailed.isEmpty());
		assertFalse(plugin.onlineInmateList.contains("Carl"));
	}

	@Test
	public void jailTimeAndJailReasonChangeTheInmate() {
		defineJail();
		run(console, "jail Bob 2 griefing");
		server.join("Bobby");
		// Bobby is online, yet "bob" matches the offline inmate, and the reply repeats the name as
		// it was typed.
		assertReply(RED + "bob's time changed.", console, "jailtime bob 7.5");
		assertEquals(7.5, plugin.jailList.get("bob").time, 0);
		assertReply(RED + "Bob's reason changed.", console, "jailreason Bob broke the fence");
		assertEquals("broke the fence", plugin.jailList.get("bob").reason);
	}

	@Test
	public void jailReloadKeepsInmatesAndReadsTheConfigAgain() throws Exception {
		defineJail();
		run(console, "jail Bob 2 griefing");
		// defineJail has already written config.yml, so this edit changes that saved file, and
		// /jailreload has to read it from disk again.
		File configFile = new File(plugin.getDataFolder(), "config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		config.set("messages.escape", "Back inside!");
		config.save(configFile);
		assertReply(RED + "Jail reloaded!", console, "jailreload");
		assertEquals("Back inside!", plugin.getConfig().getString("messages.escape"));
		assertTrue(plugin.isJailed("bob"));
	}

	@Test
	public void jailSetWritesTheJailToConfigAndCanBeCancelled() {
		defineJail();
		// The file is read fresh from disk, so these checks prove /jailset saved it rather than
		// only holding the values in memory.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
		assertEquals(new Vector(10, 60, 10), config.getVector("jailregion.jailmin"));
		assertEquals(new Vector(20, 70, 20), config.getVector("jailregion.jailmax"));
		assertEquals(new Vector(15, 61, 15), config.getVector("jailregion.jailspawn"));
		assertEquals(new Vector(30, 64, 30), config.getVector("jailregion.jailexit"));
		// getInt gives 0 for a missing value, so this check also fails when the yaw was not saved.
		assertEquals(90, config.getInt("jailregion.jailspawnyaw"));
		assertEquals("world", config.getString("jailregion.jailworld"));
		assertFalse(plugin.isNullVec);

		// Found under any case, because the server keys online players by lowercase name.
		Player admin = server.getPlayer("admin");
		run(admin, "jailset");
		// After a cancel, the next /jailset starts over with the first prompt.
		assertReply(ChatColor.YELLOW + "Setting jail region was cancelled.", admin, "jailset cancel");
		assertReply(ChatColor.YELLOW + "Please stand in one corner of the jail.", admin, "jailset");
	}

	@Test
	public void jailMuteTogglesAndBlocksChat() {
		defineJail();
		Player bob = server.join("Bob");
		run(console, "jail Bob 2 griefing");
		assertReply(RED + "Bob is now muted.", console, "jailmute bob");
		assertTrue(cancelled(new AsyncPlayerChatEvent(bob, "let me out")));
		assertEquals(RED + "You are muted in jail.", last(bob));
		assertReply(RED + "Bob is now unmuted.", console, "jailmute bob");
		assertFalse(cancelled(new AsyncPlayerChatEvent(bob, "thanks")));
		// Carl is offline when muted; Carlos being online must not catch the name.
		run(console, "jail Carl 2 spam");
		server.join("Carlos");
		assertReply(RED + "Carl is now muted.", console, "jailmute Carl");
	}

	@Test
	public void jailCheckAndJailStatusReportTheSentence() {
		defineJail();
		Player bob = server.join("Bob", "swornjail.jailstatus");
		run(console, "jail bob 2 griefing");
		// "BOB" is looked up without regard to case, and the reply uses the online player's name;
		// the time prints as 2.0 because it is kept as a double.
		assertReply(RED + "Bob is jailed for 2.0 minutes, griefing by CONSOLE", console, "jailcheck BOB");
		// Bob holds only swornjail.jailstatus, and the command reports his own sentence.
		assertReply(RED + "Bob is jailed for 2.0 minutes, griefing by CONSOLE", bob, "jailstatus");
		run(console, "jail Carl 2 spam");
		server.join("Carlos");
		assertReply(RED + "Carl is jailed for 2.0 minutes, spam by CONSOLE", console, "jailcheck Carl");
	}

	@Test
	public void jailHelpListsWhatThePermissionsAllow() {
		Player guard = server.join("Guard", "swornjail.help", "swornjail.mute");
		assertTrue(run(guard, "jailhelp"));
		// getMessages holds everything Guard received, so the help must have sent the header and
		// the /jailmute line and nothing else.
		assertEquals(Arrays.asList(RED + "SWORNJAIL Help:", RED + "/jailmute: " + ChatColor.YELLOW + "Mute jailed players."),
				guard.getMessages());
		// Without swornjail.help, the command returns false.
		assertFalse(run(server.join("Nobody"), "jailhelp"));
	}

	@Test
	public void timersCountDownOnTheMainThreadAndStopOnDisable() throws Exception {
		defineJail();
		Player bob = server.join("Bob");
		run(console, "jail Bob 2 griefing");
		// The repeating timers run on real time, so the test sleeps for it; waitForMainThread then
		// lets every task already handed to the main thread finish before the time is read.
		Thread.sleep(8000);
		waitForMainThread();
		// 2.0 minus 0.1 is not exact in double, hence the tolerance.
		assertEquals(1.9, plugin.jailList.get("bob").time, 1e-9);
		plugin.onDisable();
		// Bob is now outside the region; since the timers stopped at onDisable, no region check
		// brings him back during the next four seconds.
		moveTo(bob, 40, 64, 40);
		Thread.sleep(4000);
		waitForMainThread();
		assertEquals(block(40, 64, 40), bob.getLocation().getBlock());
	}

	@Test
	public void countdownStopsWhileAfkAndReleasesAtTheEnd() {
		defineJail();
		Player bob = server.join("Bob");
		run(console, "jail Bob 0.5 griefing");
		Inmate inmate = plugin.jailList.get("bob");
		// Each counted tick takes 0.1 off the time: 0.5 becomes 0.4.
		plugin.onTimeRunnable(bob);
		assertEquals(0.4, inmate.time, 1e-9);
		// Bob has not moved since, so this tick leaves the time at 0.4 and sends the AFK warning.
		plugin.onTimeRunnable(bob);
		assertEquals(0.4, inmate.time, 1e-9);
		assertEquals(RED + "Your jailtime will not countdown while AFK!", last(bob));
		// After this move, inside the region, three ticks bring 0.4 down to 0.3, 0.2 and 0.1.
		moveTo(bob, 16, 61, 15);
		plugin.onTimeRunnable(bob);
		plugin.onTimeRunnable(bob);
		plugin.onTimeRunnable(bob);
		assertEquals(0.1, inmate.time, 1e-9);
		// The tick taken at 0.1 ends the sentence: Bob leaves jailList and the jail file, goes to
		// the exit block and drops out of onlineInmateList.
		plugin.onTimeRunnable(bob);
		assertFalse(plugin.isJailed("bob"));
		assertNull(plugin.getJailFile().get("inmates.bob"));
		assertEquals(block(30, 64, 30), bob.getLocation().getBlock());
		assertFalse(plugin.onlineInmateList.contains("Bob"));

		Player carl = server.join("Carl");
		// A time of -1 is accepted, and ticks never count it down.
		run(console, "jail Carl -1 forever");
		moveTo(carl, 12, 61, 12);
		plugin.onTimeRunnable(carl);
		assertEquals(-1, plugin.jailList.get("carl").time, 0);
	}

	@Test
	public void regionCheckBringsAnEscapeeBack() {
		defineJail();
		Player bob = server.join("Bob");
		run(console, "jail Bob 2 griefing");
		// The max corner itself counts as inside the jail, so Bob is left where he is.
		moveTo(bob, 20, 70, 20);
		plugin.onRegionRunnable(bob);
		assertEquals(block(20, 70, 20), bob.getLocation().getBlock());
		// z 20.5 is still block 20, but it is past the region's max of 20, so the check must use
		// exact coordinates; Bob is sent back to the spawn.
		moveTo(bob, 15, 61, 20.5);
		plugin.onRegionRunnable(bob);
		assertEquals(block(15, 61, 15), bob.getLocation().getBlock());
		assertEquals(RED + "You cannot escape from jail!", last(bob));
	}

	@Test
	public void inmatesAndJailRegionSurviveARestart() throws Exception {
		defineJail();
		run(console, "jail Bob 2 griefing");
		run(console, "jailmute bob");
		run(console, "jail Carl 1.5 spam");
		// SaveTimer only hands the save to the main thread, so the file is read after
		// waitForMainThread.
		new SaveTimer(plugin).run();
		waitForMainThread();
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inmates.yml"));
		// An inmate is saved as one line, time|reason|muted|jailer.
		assertEquals("2.0|griefing|true|CONSOLE", saved.getString("inmates.bob"));

		plugin.onDisable();
		// enable() builds a new server and loads the plug-in again into the same folder, so
		// everything asserted below must come back from the saved files.
		enable();
		Inmate bob = plugin.jailList.get("bob");
		assertEquals(2.0, bob.time, 0);
		assertEquals("griefing", bob.reason);
		assertTrue(bob.isMuted);
		assertEquals("CONSOLE", bob.jailer);
		assertTrue(plugin.isJailed("carl"));
		assertFalse(plugin.isNullVec);
		assertEquals(new Vector(30, 64, 30), plugin.jailExit);
	}

	@Test
	public void listenerResumesInmatesOnJoinAndBlocksTheirCommands() {
		defineJail();
		run(console, "jail Bob 2 griefing");
		// Bob was jailed while offline, so the join handler adds him to onlineInmateList and
		// starts his timers.
		Player bob = server.join("Bob");
		assertTrue(plugin.onlineInmateList.contains("Bob"));
		// Only the first word after '/' is checked, here "spawn", which is not on the whitelist.
		assertTrue(cancelled(new PlayerCommandPreprocessEvent(bob, "/spawn now")));
		assertEquals(RED + "You cannot use that command in jail.", last(bob));
		// jailstatus is on the whitelist, so the event goes through untouched.
		assertFalse(cancelled(new PlayerCommandPreprocessEvent(bob, "/jailstatus")));
		server.quit(bob);
		assertFalse(plugin.onlineInmateList.contains("Bob"));
		// Dave is not jailed, so none of his commands are checked.
		assertFalse(cancelled(new PlayerCommandPreprocessEvent(server.join("Dave"), "/spawn")));
	}

	@Test
	public void commandsRejectBadArguments() {
		defineJail();
		assertReply(RED + "Invalid Syntax: /jail <player> <time> <reason>", console, "jail Bob 2");
		// "soon" fails Util.parseTime's pattern.
		assertReply(RED + "Error: Time format is wrong.", console, "jail Bob soon griefing");
		// -2 matches the pattern but is below -1, and the command returns false as well as
		// replying.
		assertFalse(run(console, "jail Bob -2 griefing"));
		assertEquals(RED + "Error: Time must be a number greater than -1", last(console));
		assertReply(RED + "Reason cannot contain the characters ',' or ';'", console, "jail Bob 2 griefing, spam");
		assertFalse(plugin.isJailed("bob"));
		assertReply(RED + "Invalid Syntax: /unjail <player>", console, "unjail");
		assertReply(RED + "Invalid Syntax: /jailtime <player> <time>", console, "jailtime Bob");
		// Double.parseDouble would accept "Infinity", but Util.parseTime's pattern rejects it
		// first.
		assertReply(RED + "Error: Time format is wrong.", console, "jailtime Bob Infinity");
		assertReply(RED + "Invalid Syntax: /jailreason <player> <reason>", console, "jailreason Bob");
		assertReply(RED + "Invalid Syntax: /jailmute <player>", console, "jailmute");
		assertReply(RED + "Invalid Syntax: /jailcheck <player>", console, "jailcheck");
	}

	@Test
	public void commandsRejectWhatTheJailStateForbids() {
		// Before defineJail no jail points are set, so /jail refuses to act.
		assertReply(RED + "Jail points are not configured correctly, use /jailset to get started.", console,
				"jail Bob 2 griefing");
		defineJail();
		run(console, "jail Bob 2 griefing");
		assertReply(RED + "Bob is already jailed.", console, "jail Bob 3 again");
		// /unjail has its own wording for an unknown name; the other commands share NOT_IN_JAIL.
		assertReply(RED + "Dave isn't in jail.", console, "unjail Dave");
		assertReply(NOT_IN_JAIL, console, "jailtime Dave 2");
		assertReply(NOT_IN_JAIL, console, "jailreason Dave spam");
		assertReply(NOT_IN_JAIL, console, "jailmute Dave");
		assertReply(NOT_IN_JAIL, console, "jailcheck Dave");
	}

	@Test
	public void commandsCheckPermissionsAndWhoMayUseThem() {
		Player nobody = server.join("Nobody");
		// With no permissions, these five return false; the reply they send is not checked.
		assertFalse(run(nobody, "jail Bob 2 griefing"));
		assertFalse(run(nobody, "unjail Bob"));
		assertFalse(run(nobody, "jailreload"));
		assertFalse(run(nobody, "jailcheck Bob"));
		assertFalse(run(nobody, "jailstatus"));
		assertReply(NO_PERMISSION, nobody, "jailtime Bob 2");
		assertReply(NO_PERMISSION, nobody, "jailreason Bob spam");
		assertReply(NO_PERMISSION, nobody, "jailmute Bob");
		assertReply(NO_PERMISSION, nobody, "jailset");
		// /jailset and /jailstatus act on the sender as a player, so the console is turned away
		// even though it passes every permission check.
		assertReply("You cannot use this command from the console!", console, "jailset");
		assertReply("You cannot use this command from the console!", console, "jailstatus");
	}
}
