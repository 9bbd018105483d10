/*
 * Runs a Bukkit plugin that keeps a saved join counter and welcome message and manages named
 * warps, all stored in the plugin's config file. onEnable loads the defaults, registers the join
 * listener that reads the counter and message, and publishes the instance. onCommand then picks a
 * branch by command name, permission and argument count, and writes each change through
 * getConfig() and saveConfig(). Each warp is a top-level config section holding world,
 * location.x/y/z and an optional mwt text, while the all-warps list keeps the names used for
 * listing. Warping reads that section back, either at once or through a scheduler task delayed by
 * a configured number of seconds.
 */
package me.bridaza.main;

import java.util.List;

import me.bridaza.main.listeners.JoinListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class MainClass extends JavaPlugin {

	//Initiates the prefix that will be used in the plugin.
	public static String prefix = "" + ChatColor.GRAY + "[" + ChatColor.GOLD + "Bridaza" + ChatColor.AQUA + "Overall" + ChatColor.GOLD + "Players" + ChatColor.GRAY + "]" + " " + ChatColor.RESET;
	
  /**
   * Set at the end of onEnable and cleared in onDisable, so getInstance returns null before the
   * plugin is enabled and after it is disabled.
   */
  private static MainClass instance;
  
  public void log(String message)
  {
    // Writes straight to standard output rather than through getLogger(), so no plugin name or log
    // level is added to the line.
    System.out.println(message);
  }
  
  public static MainClass getInstance()
  {
    return instance;
  }
  
	//Start up method to register listener
	public void registerListeners() {
		//Setup listeners
		PluginManager pm = getServer().getPluginManager();
		// The listener is given this plugin so it can read and save the shared config on every
		// join.
		pm.registerEvents(new JoinListener(this), this);
	}
	
	//Implemented method that is called when server initially loads the plugin.
	public void onEnable() {
		getLogger().info(" has been enabled!");
		//Config Setup
		getConfig();
		// copyDefaults(true) fills in any keys missing from the file with their default values,
		// and saveConfig then writes the merged result to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
		//Run the register method to enable all listeners
		registerListeners();
    instance = this;
	}

	//Implemented method that is called when server unloads plugin.
	public void onDisable() {
		getLogger().info(" has been disabled!");
    instance = null;
	}

	//Checks whether the string can be parsed as an integer.
	public static boolean isInt(String s) {
		try {
			// The parsed value is thrown away, because only success matters. A null or
			// out-of-range string such as 3000000000 raises NumberFormatException and gives false.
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
			// Console senders skip this block and fall through to the warp handling below, where
			// they receive the player-only message.
			Player p = (Player) sender;
			//Permission check
			if (p.hasPermission("xyploop.edit.config")) {
				//Commands that can be ran
				int length = args.length;
				//Make sure length of args is two
				if(length==2) {

					//Sub command to set the player count given certain number
					if (args[0].equalsIgnoreCase("setcount")) {

						// A non-numeric count such as abc sends no reply at all, and nothing is
						// written.
						if (isInt(args[1])) {

							//Set the player count in the config
							int num = Integer.parseInt(args[1]);
							getConfig();
							getConfig().set("overallPlayers", num);
							// Saving and then reloading keeps the in-memory config equal to the
							// file that the join listener counts from.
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
								// Arguments arrive split on spaces, so underscores stand in for
								// them: Welcome_&eback is stored as Welcome &eback. The & codes
								// stay raw in the config and are only translated when the message
								// is shown.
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
						// Only true or false, in any letter case, are acted on; any other value
						// sends no reply and changes nothing.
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
    // This is null for console senders, and every branch below also checks instanceof Player
    // before using it.
    Player p = (sender instanceof Player) ? (Player)sender : null;
    if ((cmd.getName().equalsIgnoreCase("listwarps")) && ((sender instanceof Player)))
    {
      if (p.hasPermission("bridaza.warps.list"))
      {
    	  
        p.sendMessage(ChatColor.GREEN + "----------------------------" + ChatColor.AQUA + " WARPS " + ChatColor.GREEN  + "---------------------------");
        List<String> warps = getConfig().getStringList("all-warps");
        String s = "Available Warps:";
          for(int x=0;x<warps.size();x++) {
              s = s + " " + warps.get(x) + ",";
          }
        // Each name is added with a trailing comma, and substring drops the last character before
        // a period is added. For example, [spawn, shop] gives "Available Warps: spawn, shop." With
        // no warps, the character dropped is the colon.
        p.sendMessage(s.substring(0, s.length()-1) + ".");
        p.sendMessage(ChatColor.GREEN +"----------------------------------------------------------------");
      }
      return true;
    }
    if ((cmd.getName().equalsIgnoreCase("setmwt")) && ((sender instanceof Player)))
    {
      if (p.hasPermission("bridaza.warps.edit"))
      {
        int length = args.length;
        if (length == 2)
        {
          if (args[0] != null)
          {
            // The warp must already exist as a config key, and the mwt is stored under <name>.mwt
            // beside its location.
            if (getConfig().contains(args[0]))
            {
              if (args[1] != null)
              {
                if (args[1].contains("_"))
                {
                  String afterModifiedSetMSG = args[1].replace("_", " ");
                  
                  getConfig().getStringList(args[0]);
                  // As with setmsg, underscores become spaces, so Welcome_to_&aSpawn is stored as
                  // Welcome to &aSpawn.
                  getConfig().set(args[0] + ".mwt", afterModifiedSetMSG);
                  saveConfig();
                  p.sendMessage(ChatColor.GREEN + "You set the " + ChatColor.ITALIC + 
                    "MWT" + ChatColor.RESET + ChatColor.GREEN + " to:");
                  
                  // The echo reads the value back from the config, so it shows exactly what was
                  // stored, with the & colour codes applied.
                  p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(new StringBuilder(String.valueOf(args[0])).append(".mwt").toString())));
                }
                else
                {
                  getConfig().getStringList(args[0]);
                  getConfig().set(args[0] + ".mwt", args[1]);
                  saveConfig();
                  p.sendMessage(ChatColor.GREEN + "You set the " + ChatColor.ITALIC + 
                    "MWT" + ChatColor.RESET + ChatColor.GREEN + " to:");
                  p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(new StringBuilder(String.valueOf(args[0])).append(".mwt").toString())));
                }
              }
              else
              {
                p.sendMessage(ChatColor.GREEN + "Usage: " + ChatColor.RED + "/editwarp <name> <MWT>");
              }
            }
            else {
              p.sendMessage("That warp doesn't exist.");
            }
          }
          else
          {
            p.sendMessage(ChatColor.GREEN + "Usage: " + ChatColor.RED + "/setmwt <name> <MWT>");
          }
        }
        else
        {
          p.sendMessage(ChatColor.GREEN + "Usage: " + ChatColor.RED + "/setmwt <name> <MWT>");
        }
      }
      else
      {
        p.sendMessage(ChatColor.RED + "You do not have permission to edit warps.");
      }
      return true;
    }
    else if (!(sender instanceof Player)) {
      sender.sendMessage("You need to be a player to execute this commmand");
    }
    if ((cmd.getName().equalsIgnoreCase("setwarp")) && ((sender instanceof Player)))
    {
      if (p.hasPermission("bridaza.warps.create"))
      {
        int length = args.length;
        if (length == 1) {
          // Dots separate config path segments, and the warp name becomes a path, so a bare "."
          // name is turned away here.
          if (!args[0].equals("."))
          {
            // Creating over an existing key is refused, so setwarp never overwrites an existing
            // warp's coordinates.
            if (!getConfig().contains(args[0]))
            {
              getConfig().set(args[0], ".location");
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".world").toString(), 
                p.getWorld().getName());
              
              // The coordinates are stored as doubles taken from the player's current location.
              // Yaw and pitch are not saved, so the teleport later uses the Location default
              // facing.
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".location.x").toString(), 
                p.getLocation().getX());
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".location.y").toString(), 
                p.getLocation().getY());
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".location.z").toString(), 
                p.getLocation().getZ());
              
              saveConfig();
              p.sendMessage(ChatColor.GREEN + "The warp: " + 
                ChatColor.RESET + args[0] + ChatColor.GREEN + 
                " was created!");
              p.sendMessage(ChatColor.GREEN + "The Message When Teleported (mwt) isn't set" + 
                      ChatColor.GREEN + ". Do the command " + ChatColor.RED + 
                      "/setmwt" + ChatColor.GREEN + " to set the mwt for warp: " + 
                      ChatColor.ITALIC + args[0]);

              // The name is added to all-warps after the section is written. listwarps shows only
              // this list, so the list and the sections must stay in step.
              List<String> list = getConfig().getStringList("all-warps");
              list.add(args[0]);
              getConfig().set("all-warps", list);
              saveConfig();
            }
            else if (getConfig().contains(args[0]))
            {
              p.sendMessage(ChatColor.RED + "The warp: " + ChatColor.RESET + 
                args[0] + ChatColor.RED + " already exists.");
            }
          }
          else {
            p.sendMessage(ChatColor.RED + 
              "That isn't correct... Maybe the argument was null?");
          }
        }
        else {
          p.sendMessage(ChatColor.GREEN + "Usage: " + ChatColor.RED + "/setwarp <name>");
        }
      }
      else {
        p.sendMessage(ChatColor.RED + "You do not have permission to create warps.");
      }
      return true;
    }
    if ((cmd.getName().equalsIgnoreCase("delwarp")) && ((sender instanceof Player)))
    {
      if (p.hasPermission("bridaza.warps.delete"))
      {
        int length = args.length;
        if (length == 1) {
          if (!args[0].equals("."))
          {
            if (getConfig().contains(args[0]))
            {
              List<String> conf = getConfig().getStringList(args[0]);
              conf.remove(args[0]);
              // Setting the section to null removes the warp's world, location and mwt from the
              // config.
              getConfig().set(args[0], null);
              
              List<String> list = getConfig().getStringList("all-warps");
              // List.remove drops the first matching name from all-warps, so listwarps stops
              // showing it.
              list.remove(args[0]);
              getConfig().set("all-warps", list);
              saveConfig();
              
              p.sendMessage(ChatColor.GREEN + "The warp: " + ChatColor.RESET + 
                args[0] + ChatColor.GREEN + " was deleted!");
              saveConfig();
            }
            else
            {
              p.sendMessage(ChatColor.RED + "That warp doesn't exist.");
            }
          }
          else {
            p.sendMessage(ChatColor.RED + "That isn't correct... Maybe the argument was null?");
          }
        }
        else {
          p.sendMessage(ChatColor.GREEN + "Usage: " + ChatColor.RED + "/delwarp <name>");
        }
      }
      else {
        p.sendMessage(ChatColor.RED + "You do not have permission to delete warps!");
      }
      return true;
    }
    if ((cmd.getName().equalsIgnoreCase("warp")) && ((sender instanceof Player)))
    {
      int length = args.length;
      if (length == 1)
      {
        if (getConfig().contains(args[0]))
        {
          // Each warp has its own permission node, so /warp spawn needs bridaza.warp.spawn.
          if (p.hasPermission(new StringBuilder("bridaza.warp.")
            .append(args[0]).toString()))
          {
            // waiting-to-be-warped selects a delayed teleport, and waiting-timer-thing is the
            // delay in seconds, read as 0 if the key is absent.
            boolean waitingFP = getConfig().getBoolean(
              "waiting-to-be-warped");
            int waitingTimer = getConfig().getInt("waiting-timer-thing");
            
            p.sendMessage(ChatColor.GREEN + "You should be teleported within " + 
              ChatColor.RESET + waitingTimer + ChatColor.GREEN + 
              " seconds");
            if (waitingFP)
            {
              BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
              // The delay is given in server ticks at 20 per second, so a timer of 3 waits 60
              // ticks before run executes on the main server thread.
              scheduler.scheduleSyncDelayedTask(this, new Runnable()
              {
                @Override
                public void run()
                {
                  // The warp's section is read when the task runs, not when it was scheduled, so
                  // an edit or deletion during the wait changes the outcome.
                  World world = Bukkit.getWorld(MainClass.this.getConfig()
                    .getString(new StringBuilder(String.valueOf(args[0]))
                    .append(".world").toString()));
                  
                  Location pToTP = new Location(world, 
                    MainClass.this.getConfig().getDouble(new StringBuilder(
                    String.valueOf(args[0]))
                    .append(".location.x").toString()), 
                    MainClass.this.getConfig().getDouble(
                    new StringBuilder(String.valueOf(args[0]))
                    .append(".location.y").toString()), 
                    MainClass.this.getConfig().getDouble(
                    new StringBuilder(String.valueOf(args[0]))
                    .append(".location.z").toString()));
                  p.teleport(pToTP);
                  // getString returns null when no mwt is set, and in that case a plain
                  // confirmation naming the warp is sent instead.
                  if (MainClass.this.getConfig().getString(
                    new StringBuilder(String.valueOf(args[0])).append(
                    ".mwt").toString()) != null)
                  {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                    		MainClass.this.getConfig().getString(new StringBuilder(String.valueOf(args[0])).append(".mwt").toString())));
                  }
                  else
                  {
                    p.sendMessage(ChatColor.GREEN + "You was teleported to " + ChatColor.RESET + args[0]);
                  }
                }
              }, waitingTimer * 20);
            }
            else
            {
              // The immediate path does the same lookup as the delayed task but always sends the
              // plain confirmation, never the mwt.
              World world = Bukkit.getWorld(getConfig().getString(new StringBuilder(String.valueOf(args[0])).append(".world").toString()));
              Location pToTP = new Location(world, getConfig().getDouble(new StringBuilder(String.valueOf(args[0])).append(".location.x").toString()), getConfig().getDouble(new StringBuilder(String.valueOf(args[0]))
                  .append(".location.y").toString()), getConfig()
                  .getDouble(new StringBuilder(String.valueOf(args[0]))
                  .append(".location.z").toString()));
              
              p.teleport(pToTP);
              p.sendMessage(ChatColor.GREEN + "You was teleported to " + ChatColor.RESET + args[0]);
            }
          }
          else
          {
            p.sendMessage(ChatColor.RED + 
              "You do not have permission to warp to: " + 
              ChatColor.RESET + args[0]);
          }
        }
        else {
          p.sendMessage(ChatColor.RED + "The warp " + ChatColor.RESET + 
            args[0] + ChatColor.RED + " does not exist.");
        }
      }
      else {
        p.sendMessage(ChatColor.GREEN + "Usage: " + ChatColor.RED + "/warp <name>");
      }
      return true;
    }
		//No commands were sent if it makes it to this point.
		return false;
	}
}
