package me.bridaza.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class MainClass
  extends JavaPlugin
{
  private static MainClass instance;
  
  public void log(String message)
  {
    System.out.println(message);
  }
  
  public static MainClass getInstance()
  {
    return instance;
  }
  
  public void onEnable()
  {
    getLogger().info(" has been enabled.");
    getConfig();
    getConfig().options().copyDefaults(true);
    saveConfig();
    instance = this;
  }
  
  public void onDisable()
  {
    instance = null;
  }
  
  public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel,
    String[] args)
  {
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
        p.sendMessage(s.substring(0, s.length()-1) + ".");
        p.sendMessage(ChatColor.GREEN +"----------------------------------------------------------------");
      }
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
            if (getConfig().contains(args[0]))
            {
              if (args[1] != null)
              {
                if (args[1].contains("_"))
                {
                  String afterModifiedSetMSG = args[1].replace("_", " ");
                  
                  getConfig().getStringList(args[0]);
                  getConfig().set(args[0].toLowerCase() + ".mwt", afterModifiedSetMSG);
                  saveConfig();
                  p.sendMessage(ChatColor.GREEN + "You set the " + ChatColor.ITALIC + 
                    "MWT" + ChatColor.RESET + ChatColor.GREEN + " to:");
                  
                  p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(new StringBuilder(String.valueOf(args[0])).append(".mwt").toString())));
                }
                else
                {
                  getConfig().getStringList(args[0]);
                  getConfig().set(args[0].toLowerCase() + ".mwt", args[1]);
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
          if (!args[0].equals("."))
          {
            if (!getConfig().contains(args[0]))
            {
              getConfig().set(args[0].toLowerCase(), ".location");
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".world").toString(), 
                p.getWorld().getName());
              
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".location.x").toString(), 
                Double.valueOf(p.getLocation().getX()));
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".location.y").toString(), 
                Double.valueOf(p.getLocation().getY()));
              getConfig().set(new StringBuilder(String.valueOf(args[0]))
                .append(".location.z").toString(), 
                Double.valueOf(p.getLocation().getZ()));
              
              saveConfig();
              p.sendMessage(ChatColor.GREEN + "The warp: " + 
                ChatColor.RESET + args[0] + ChatColor.GREEN + 
                " was created!");
              p.sendMessage(ChatColor.GREEN + "The Message When Teleported (mwt) isn't set" + 
                      ChatColor.GREEN + ". Do the command " + ChatColor.RED + 
                      "/setmwt" + ChatColor.GREEN + " to set the mwt for warp: " + 
                      ChatColor.ITALIC + args[0]);

              ArrayList<String> list = (ArrayList)getConfig().getStringList("all-warps");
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
              getConfig().set(args[0], null);
              
              ArrayList<String> list = (ArrayList)getConfig().getStringList("all-warps");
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
        if (getConfig().contains(args[0].toString()))
        {
          if (p.hasPermission(new StringBuilder("bridaza.warp.")
            .append(args[0]).toString()))
          {
            boolean waitingFP = getConfig().getBoolean(
              "waiting-to-be-warped");
            int waitingTimer = getConfig().getInt("waiting-timer-thing");
            
            p.sendMessage(ChatColor.GREEN + "You should be teleported within " + 
              ChatColor.RESET + waitingTimer + ChatColor.GREEN + 
              " seconds");
            if (waitingFP)
            {
              BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
              scheduler.scheduleSyncDelayedTask(this, new Runnable()
              {
                @Override
                public void run()
                {
                  World world = Bukkit.getWorld(MainClass.this.getConfig()
                    .getString(new StringBuilder(String.valueOf(args[0]))
                    .append(".world").toString()));
                  
                  Location pToTP = new Location(world, 
                    MainClass.this.getConfig().getInt(new StringBuilder(
                    String.valueOf(args[0]))
                    .append(".location.x").toString()), 
                    MainClass.this.getConfig().getInt(
                    new StringBuilder(String.valueOf(args[0]))
                    .append(".location.y").toString()), 
                    MainClass.this.getConfig().getInt(
                    new StringBuilder(String.valueOf(args[0]))
                    .append(".location.z").toString()));
                  p.teleport(pToTP);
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
              World world = Bukkit.getWorld(getConfig().getString(new StringBuilder(String.valueOf(args[0])).append(".world").toString()));
              Location pToTP = new Location(world, getConfig().getInt(new StringBuilder(String.valueOf(args[0])).append(".location.x").toString()), getConfig().getInt(new StringBuilder(String.valueOf(args[0]))
                  .append(".location.y").toString()), getConfig()
                  .getInt(new StringBuilder(String.valueOf(args[0]))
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
    }
    return false;
  }
}
