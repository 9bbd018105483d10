package me.bridaza.main;

import me.bridaza.main.listeners.JoinListener;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {

	//Initiates the prefix that will be used in the plugin.
	public static String prefix = "" + ChatColor.GRAY + "[" + ChatColor.GOLD + "Bridaza" + ChatColor.AQUA + "Overall" + ChatColor.GOLD + "Players" + ChatColor.GRAY + "]" + " " + ChatColor.RESET;
	
	//Start up method to register listener
	public void registerListeners() {
		//Setup listeners
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new JoinListener(this), this);
	}
	
	//Implemented method that is called when server initially loads the plugin.
	public void onEnable() {
		getLogger().info(" has been enabled!");
		//Config Setup
		getConfig();
		getConfig().options().copyDefaults(true);
		saveConfig();
		//Run the register method to enable all listeners
		registerListeners();
	}

	//Implemented method that is called when server unloads plugin.
	public void onDisable() {
		getLogger().info(" has been disabled!");
	}

	//Checks whether the string can be parsed as an integer.
	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	//Commands that are sent through the server
	public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel, String args[]) {
		//Command that will reload the configuration file
		if (cmd.getName().equalsIgnoreCase("xopconfig")) {
			if (sender.hasPermission("xyploop.reload.config")) {
				//If the sender has permission, then run the reload.
				reloadConfig();
				sender.sendMessage(prefix + ChatColor.GREEN + "has been reloaded!");

			} else {
				//Sender does not have permission.
				sender.sendMessage(prefix + ChatColor.RED + "Sorry, you do not have permission!");
			}
			//Command states that command has been handled.
			return true;
		}
		//Main command with all sub commands that follow
		if (cmd.getName().equalsIgnoreCase("xop") && (sender instanceof Player)) {
			Player p = (Player) sender;
			//Permission check
			if (p.hasPermission("xyploop.edit.config")) {
				//Commands that can be ran
				int length = args.length;
				//Make sure length of args is two
				if(length==2) {

					//Sub command to set the player count given certain number
					if (args[0].equalsIgnoreCase("setcount")) {

						if (isInt(args[1])) {

							//Set the player count in the config
							int num = Integer.parseInt(args[1]);
							getConfig();
							getConfig().set("overallPlayers", num);
							saveConfig();
							reloadConfig();
							p.sendMessage(prefix + ChatColor.GREEN + "The player count was set to " + ChatColor.RESET + args[1]);

						}
					}
					//Secondary sub commands
					else if (args[0].equalsIgnoreCase("setmsg")) {
						if(args[1] != null) {
							//Set message in configuration file
							getConfig();
							//Check for underscores
							if(args[1].contains("_")) {
								//Replace underscores with spaces
								String afterModifiedSetMSG = args[1].replace("_", " ");
								getConfig().set("messageToSend", afterModifiedSetMSG);
								saveConfig();
								reloadConfig();
								p.sendMessage(prefix + ChatColor.GREEN + "The message was set to:");
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', afterModifiedSetMSG));
							} 
							else {
								getConfig().set("messageToSend", args[1]);
								saveConfig();
								reloadConfig();
								p.sendMessage(prefix + ChatColor.GREEN + "The message was set to:");
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', args[1]));

							}
						}
					}
					else if(args[0].equalsIgnoreCase("enabled")) {
						if(args[1].equalsIgnoreCase("true")) {
							p.sendMessage(prefix + "Enabled the on join message.");
							getConfig().getBoolean("enable"); 
							getConfig().set("enable", true);
							//Save changes
							saveConfig();
							reloadConfig();
						} else if(args[1].equalsIgnoreCase("false")) {
							p.sendMessage(prefix + "Disabled the on join message.");
							getConfig().getBoolean("enable");
							getConfig().set("enable", false);
							//Save the changes
							saveConfig();
							reloadConfig();
						}
					}
				}
			} else {
                //Player does not have permission
				p.sendMessage(prefix + ChatColor.RED + "Sorry, you do not have permission!");
			}
			return true;
		}
		//No commands were sent if it makes it to this point.
		return false;
	}
}
