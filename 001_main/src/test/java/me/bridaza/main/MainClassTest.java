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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import stubs.ConsoleServer;

public class MainClassTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	//Loads the plugin from the test class path into a server on the folder, and enables it
	private ConsoleServer start() throws Exception {
		return new ConsoleServer(folder.getRoot(), getClass().getClassLoader(), new PrintStream(out, true, "UTF-8"));
	}

	//Plays the console lines on a started server and returns what it printed
	private String play(ConsoleServer server, String... lines) throws Exception {
		server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString("UTF-8");
	}

	private String run(String... lines) throws Exception {
		return play(start(), lines);
	}

	private Path configFile() {
		return folder.getRoot().toPath().resolve("plugins/Bridaza/config.yml");
	}

	private Map<String, Object> config() throws Exception {
		try (Reader reader = Files.newBufferedReader(configFile())) {
			return new Yaml().load(reader);
		}
	}

	private static int count(String out, String text) {
		return out.split(text, -1).length - 1;
	}

	@Test
	public void enablingWritesTheDefaults() throws Exception {
		run();
		Map<String, Object> config = config();
		assertEquals(Arrays.asList("overallPlayers", "messageToSend", "enable", "all-warps", "waiting-to-be-warped", "waiting-timer-thing"), Arrays.asList(config.keySet().toArray()));
		assertEquals(0, config.get("overallPlayers"));
		assertEquals(3, config.get("waiting-timer-thing"));
	}

	@Test
	public void aJoinCountsThePlayerAndGreetsThem() throws Exception {
		String out = run("join Alice", "join Bob");
		assertTrue(out, out.contains("[Alice] \u00A76Welcome! \u00A7b0 \u00A76players joined before you."));
		assertTrue(out, out.contains("[Bob] \u00A76Welcome! \u00A7b1 \u00A76players joined before you."));
		assertEquals(2, config().get("overallPlayers"));
	}

	@Test
	public void setcountTakesOnlyAWholeNumberFromAPlayerWithThePermission() throws Exception {
		String out = run("join Alice", "op Alice", "Alice /xop setcount 5", "Alice /xop setcount five", "join Bob", "Bob /xop setcount 9");
		assertEquals(out, 1, count(out, "The player count was set to "));
		assertTrue(out, out.contains("[Alice] " + MainClass.prefix + "\u00A7aThe player count was set to \u00A7r5"));
		assertTrue(out, out.contains("[Bob] " + MainClass.prefix + "\u00A7cSorry, you do not have permission!"));
		assertEquals(6, config().get("overallPlayers"));
	}

	@Test
	public void setmsgSetsTheGreetingOfTheNextJoin() throws Exception {
		String out = run("join Alice", "op Alice", "Alice /xop setmsg &aHi_%amount%", "join Bob");
		assertTrue(out, out.contains("[Alice] \u00A7aHi %amount%"));
		assertTrue(out, out.contains("[Bob] \u00A7aHi 1"));
		assertEquals("&aHi %amount%", config().get("messageToSend"));
	}

	@Test
	public void enabledSwitchesTheGreetingWhileJoinsAreStillCounted() throws Exception {
		String out = run("join Alice", "op Alice", "Alice /xop enabled false", "join Bob", "Alice /xop enabled true", "join Carol");
		assertFalse(out, out.contains("[Bob]"));
		assertTrue(out, out.contains("[Carol] \u00A76Welcome! \u00A7b2"));
		assertEquals(3, config().get("overallPlayers"));
	}

	@Test
	public void xopconfigReloadsTheFileForThoseWithThePermission() throws Exception {
		ConsoleServer server = start();
		Files.write(configFile(), "messageToSend: Reloaded\n".getBytes(StandardCharsets.UTF_8));
		String out = play(server, "/xopconfig", "join Bob", "Bob /xopconfig");
		assertTrue(out, out.contains("[console] " + MainClass.prefix + "\u00A7ahas been reloaded!"));
		assertTrue(out, out.contains("[Bob] Reloaded"));
		assertTrue(out, out.contains("[Bob] " + MainClass.prefix + "\u00A7cSorry, you do not have permission!"));
		assertEquals(1, count(out, "has been reloaded!"));
	}
}
