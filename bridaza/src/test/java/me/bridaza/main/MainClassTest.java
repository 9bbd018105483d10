/*
 * Drives the plugin end to end through the console server stub: each test loads the plugin into a
 * fresh temporary folder, plays scripted console lines (joins, ops and commands) and then checks
 * both what players and the console were told and what ended up in plugins/Bridaza/config.yml.
 * Helpers share one output buffer, so every returned string holds all output since the server
 * started, and a server can be played only once because run shuts it down.
 */
package me.bridaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import stubs.ConsoleServer;

public class MainClassTest {

	/**
	 * A new folder for every test, so no config.yml is carried from one test into another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance per test, so this buffer starts empty each time; play reads it
	 * whole rather than just the newest lines.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	//Loads the plugin from the test class path into a server on the folder, and enables it
	private ConsoleServer start() throws Exception {
		// Auto-flush on, so each println is in the buffer before the test reads it.
		return new ConsoleServer(folder.getRoot(), getClass().getClassLoader(), new PrintStream(out, true, "UTF-8"));
	}

	//Plays the console lines on a started server and returns what it printed
	private String play(ConsoleServer server, String... lines) throws Exception {
		// run stops the scheduler and waits for delayed tasks before it returns, so the output
		// includes teleports that were scheduled during play.
		server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString("UTF-8");
	}

	private String run(String... lines) throws Exception {
		return play(start(), lines);
	}

	private Path configFile() {
		// The data folder is plugins/NAME, with NAME taken from plugin.yml, so this path expects
		// the name Bridaza.
		return folder.getRoot().toPath().resolve("plugins/Bridaza/config.yml");
	}

	private void writeConfig(String yaml) throws Exception {
		// Written before start, the file is what the plugin reads on enable; written after start,
		// it only takes effect on a reload.
		Files.createDirectories(configFile().getParent());
		Files.write(configFile(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> config() throws Exception {
		try (Reader reader = Files.newBufferedReader(configFile())) {
			// SnakeYAML builds mappings as LinkedHashMap, which keeps file order, and the
			// key-order check depends on that.
			return new Yaml().load(reader);
		}
	}

	private static int count(String out, String text) {
		// The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
		// "xAyA" split on "A" gives ["x","y",""], length 3, hence 2; Pattern.quote makes "[" and
		// other symbols literal.
		return out.split(Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void enablingWritesTheDefaults() throws Exception {
		run();
		Map<String, Object> config = config();
		// Compares the keys in order, so adding or reordering defaults breaks this test.
		assertEquals(Arrays.asList("overallPlayers", "messageToSend", "enable", "all-warps", "waiting-to-be-warped", "waiting-timer-thing"), Arrays.asList(config.keySet().toArray()));
		assertEquals(0, config.get("overallPlayers"));
		assertEquals(3, config.get("waiting-timer-thing"));
	}

	@Test
	public void aJoinCountsThePlayerAndGreetsThem() throws Exception {
		// The greeting shows the count before this join: the first join sees 0, the second sees 1,
		// and 2 is stored.
		String out = run("join Alice", "join Bob");
		assertTrue(out, out.contains("[Alice] \u00A76Welcome! \u00A7b0 \u00A76players joined before you."));
		assertTrue(out, out.contains("[Bob] \u00A76Welcome! \u00A7b1 \u00A76players joined before you."));
		assertEquals(2, config().get("overallPlayers"));
	}

	@Test
	public void setcountTakesOnlyAWholeNumberFromAPlayerWithThePermission() throws Exception {
		// Count trace: the first join gives 1, setcount 5 gives 5, "five" is refused, and the
		// second join, which lacks the op permission, still counts and gives 6.
		String out = run("join Alice", "op Alice", "Alice /xop setcount 5", "Alice /xop setcount five", "join Bob", "Bob /xop setcount 9");
		assertEquals(out, 1, count(out, "The player count was set to "));
		assertTrue(out, out.contains("[Alice] " + MainClass.prefix + "\u00A7aThe player count was set to \u00A7r5"));
		assertTrue(out, out.contains("[Bob] " + MainClass.prefix + "\u00A7cSorry, you do not have permission!"));
		assertEquals(6, config().get("overallPlayers"));
	}

	@Test
	public void setmsgSetsTheGreetingOfTheNextJoin() throws Exception {
		// The test expects an underscore in the argument to come out as a space and &a to be
		// turned into a colour code in the reply, while the config keeps the raw text.
		String out = run("join Alice", "op Alice", "Alice /xop setmsg &aHi_%amount%", "join Bob");
		assertTrue(out, out.contains("[Alice] \u00A7aHi %amount%"));
		assertTrue(out, out.contains("[Bob] \u00A7aHi 1"));
		assertEquals("&aHi %amount%", config().get("messageToSend"));
	}

	@Test
	public void enabledSwitchesTheGreetingWhileJoinsAreStillCounted() throws Exception {
		// With the greeting off, the second player gets no line at all, but the join still counts,
		// so the third player sees 2.
		String out = run("join Alice", "op Alice", "Alice /xop enabled false", "join Bob", "Alice /xop enabled true", "join Carol");
		assertFalse(out, out.contains("[Bob]"));
		assertTrue(out, out.contains("[Carol] \u00A76Welcome! \u00A7b2"));
		assertEquals(3, config().get("overallPlayers"));
	}

	@Test
	public void xopconfigReloadsTheFileForThoseWithThePermission() throws Exception {
		ConsoleServer server = start();
		writeConfig("messageToSend: Reloaded\n");
		// The console reloads; the joining player is greeted with the reloaded message and, not
		// being op, is refused the reload.
		String out = play(server, "/xopconfig", "join Bob", "Bob /xopconfig");
		assertTrue(out, out.contains("[console] " + MainClass.prefix + "\u00A7ahas been reloaded!"));
		assertTrue(out, out.contains("[Bob] Reloaded"));
		assertTrue(out, out.contains("[Bob] " + MainClass.prefix + "\u00A7cSorry, you do not have permission!"));
		// Only the console's reload may succeed.
		assertEquals(1, count(out, "has been reloaded!"));
	}

	@Test
	public void theConsoleIsToldThatCommandsAreForPlayers() throws Exception {
		// Six commands from the console, each of which must get the player-only reply.
		String out = run("/xop setcount 5", "/setwarp Spawn", "/setmwt Spawn Hi", "/listwarps", "/warp Spawn", "/delwarp Spawn");
		assertEquals(out, 6, count(out, "[console] You need to be a player to execute this commmand"));
	}

	//Alice, an op, joins at 10.5 64 -5.5 and makes the warp Spawn there
	private String runWithSpawn(String... lines) throws Exception {
		return run(Stream.concat(Stream.of("join Alice 10.5 64 -5.5", "op Alice", "Alice /setwarp Spawn"), Stream.of(lines)).toArray(String[]::new));
	}

	@Test
	public void setwarpSavesWhereThePlayerStandsUnderTheNameAsTyped() throws Exception {
		String out = runWithSpawn("Alice /setwarp Spawn", "Alice /setwarp");
		assertTrue(out, out.contains("[Alice] \u00A7aThe warp: \u00A7rSpawn\u00A7a was created!"));
		assertTrue(out, out.contains("[Alice] \u00A7cThe warp: \u00A7rSpawn\u00A7c already exists."));
		assertTrue(out, out.contains("[Alice] \u00A7aUsage: \u00A7c/setwarp <name>"));
		Map<String, Object> config = config();
		assertEquals(Arrays.asList("Spawn"), config.get("all-warps"));
		// Coordinates are stored as doubles, so y 64 is written as 64.0.
		assertEquals("{world=world, location={x=10.5, y=64.0, z=-5.5}}", config.get("Spawn").toString());
		// The name is stored as typed, not lowercased.
		assertFalse(config.containsKey("spawn"));
	}

	@Test
	public void setmwtSetsTheArrivalMessageOfAnExistingWarp() throws Exception {
		String out = runWithSpawn("Alice /setmwt Spawn &bWelcome_home", "Alice /setmwt Nowhere Hi");
		assertTrue(out, out.contains("[Alice] \u00A7bWelcome home"));
		assertTrue(out, out.contains("[Alice] That warp doesn't exist."));
		// The stub server prints /label when onCommand returns false, so the absence of that line
		// shows the command was handled.
		assertFalse(out, out.contains("[Alice] /setmwt"));
		assertEquals("&bWelcome home", ((Map<?, ?>) config().get("Spawn")).get("mwt"));
	}

	@Test
	public void listwarpsListsEveryWarp() throws Exception {
		String out = runWithSpawn("Alice /setwarp Home", "Alice /listwarps");
		assertTrue(out, out.contains("[Alice] Available Warps: Spawn, Home."));
		assertFalse(out, out.contains("[Alice] /listwarps"));
	}

	@Test
	public void warpTeleportsToTheSpotAfterTheWaitWithTheArrivalMessage() throws Exception {
		// The timer is set before start, so it is in place on enable.
		writeConfig("waiting-timer-thing: 1\n");
		String out = runWithSpawn("Alice /setmwt Spawn Welcome", "join Bob", "op Bob", "Bob /warp Spawn", "Bob /warp Nowhere", "join Carol", "Carol /warp Spawn");
		assertTrue(out, out.contains("[Bob] \u00A7aYou should be teleported within \u00A7r1\u00A7a seconds"));
		assertTrue(out, out.contains("[Bob] \u00A7cThe warp \u00A7rNowhere\u00A7c does not exist."));
		assertFalse(out, out.contains("[Bob] /warp"));
		// The delayed teleport comes last, after the non-op third player is refused, because it
		// fires only once the wait ends and run holds on until it does.
		assertTrue(out, out.endsWith("[Carol] \u00A7cYou do not have permission to warp to: \u00A7rSpawn\nBob teleported to world 10.5 64.0 -5.5\n[Bob] Welcome\n"));
	}

	@Test
	public void warpTeleportsAtOnceWhenWaitingIsOff() throws Exception {
		writeConfig("waiting-to-be-warped: false\n");
		String out = runWithSpawn("Alice /warp Spawn", "join Bob");
		// With waiting off, the teleport and its message come before the next join line, so they
		// happened at once.
		assertTrue(out, out.contains("Alice teleported to world 10.5 64.0 -5.5\n[Alice] \u00A7aYou was teleported to \u00A7rSpawn\n[Bob]"));
	}

	@Test
	public void delwarpRemovesTheWarp() throws Exception {
		String out = runWithSpawn("Alice /delwarp Spawn", "Alice /warp Spawn");
		assertTrue(out, out.contains("[Alice] \u00A7aThe warp: \u00A7rSpawn\u00A7a was deleted!"));
		assertTrue(out, out.contains("[Alice] \u00A7cThe warp \u00A7rSpawn\u00A7c does not exist."));
		assertFalse(config().containsKey("Spawn"));
		// Deleting leaves an empty list, not a missing key.
		assertEquals(Arrays.asList(), config().get("all-warps"));
	}
}
