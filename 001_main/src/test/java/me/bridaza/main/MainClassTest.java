package me.bridaza.main;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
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

	@Test
	public void enablingWritesTheDefaults() throws Exception {
		run();
		Map<String, Object> config = config();
		assertEquals(Arrays.asList("overallPlayers", "messageToSend", "displayMessage", "all-warps", "waiting-to-be-warped", "waiting-timer-thing"), Arrays.asList(config.keySet().toArray()));
		assertEquals(0, config.get("overallPlayers"));
		assertEquals(3, config.get("waiting-timer-thing"));
	}
}
