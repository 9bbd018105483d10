// Stand-in for a Minecraft server: loads one plugin and plays console lines against it.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {

	private final PrintStream out;
	private final World world = () -> "world";
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final List<Consumer<Object>> handlers = new ArrayList<>();
	//The main thread: console lines and scheduled tasks
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;
	private int lastTask;

	//The console has every permission
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	//Loads the plugin that plugin.yml names from the loader, its data under folder/plugins/NAME, and enables it
	@SuppressWarnings("unchecked")
	public ConsoleServer(File folder, ClassLoader loader, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name));
		plugin.onEnable();
	}

	//Plays each line on the main thread; at the end waits for the scheduled tasks and disables the plugin
	public void run(BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split(" +");
			try {
				main.submit(() -> play(words)).get();
			} catch (ExecutionException e) {
				e.getCause().printStackTrace();
			}
		}
		// Pending delayed tasks run before onDisable; a real server cancels a plugin's tasks on
		// disabling it.
		main.shutdown();
		main.awaitTermination(1, TimeUnit.DAYS);
		plugin.onDisable();
	}

	//join NAME [X Y Z], op NAME, NAME /command args, or /command args from the console
	private void play(String[] words) {
		if (words[0].equals("join")) {
			// Without coordinates a player joins at 0 64 0, not at a spawn or saved position as on
			// a real server.
			Location at = words.length == 5 ? new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])) : new Location(world, 0, 64, 0);
			Player player = new ConsolePlayer(words[1], at);
			players.put(words[1], player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			for (Consumer<Object> handler : handlers) {
				handler.accept(event);
			}
		} else if (words[0].equals("op")) {
			ops.add(words[1]);
		} else if (words[0].startsWith("/")) {
			dispatch(console, words, 0);
		} else if (players.containsKey(words[0])) {
			dispatch(players.get(words[0]), words, 1);
		} else {
			out.println(words[0] + " is not online");
		}
	}

	private void dispatch(CommandSender sender, String[] words, int at) {
		// Aliases from plugin.yml are not looked up here, unlike Bukkit.
		String label = words[at].substring(1).toLowerCase();
		if (commands.containsKey(label)) {
			//As a real server does, a command that returns false shows its usage, by default /NAME
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length))) {
				sender.sendMessage("/" + label);
			}
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	//Each public @EventHandler method gets the events of its parameter's type
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(event -> {
					if (method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
					}
				});
			}
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		main.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		return ++lastTask;
	}

	//A player on the console: what it is told and where it goes are printed
	private class ConsolePlayer implements Player {

		private final String name;
		private Location location;

		ConsolePlayer(String name, Location location) {
			this.name = name;
			this.location = location;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/**
		 * Ops get every permission, others none; Bukkit checks each node and its default.
		 */
		public boolean hasPermission(String permission) {
			return ops.contains(name);
		}

		public World getWorld() {
			return location.getWorld();
		}

		public Location getLocation() {
			return location;
		}

		public boolean teleport(Location to) {
			location = to;
			out.println(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
			return true;
		}
	}

	//java -jar stubs.jar PLUGIN.jar, with console lines on standard input
	public static void main(String[] args) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()});
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		new ConsoleServer(new File("."), loader, out).run(new BufferedReader(new InputStreamReader(System.in)));
	}
}
