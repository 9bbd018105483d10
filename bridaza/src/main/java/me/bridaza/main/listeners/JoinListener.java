package me.bridaza.main.listeners;

import me.bridaza.main.MainClass;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Counts every join in overallPlayers and, when enable is true, greets only the joining player.
 */
public class JoinListener implements Listener {
	
	MainClass plugin;
	public JoinListener(MainClass instance) {
		plugin = instance;
	}
	
	//Main join listener method.
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		//Event player variable
		Player p = e.getPlayer();
		//Messages from configuration
		boolean displayMessage = plugin.getConfig().getBoolean("enable");
		String messageToSend = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messageToSend"));
		//Player amount
		int pAmount = plugin.getConfig().getInt("overallPlayers");
		//Default boolean
		boolean sendNow = false;
		//Increase the overall player count in the config
		plugin.getConfig().set("overallPlayers", pAmount + 1);
		// Counted and saved even when the message is off.
		plugin.saveConfig();
		sendNow = true;
		//Sending the message with or without the amount of players present.
		if (sendNow && displayMessage) {
			plugin.getConfig();
			//See if there's an amount in the message.
			if (messageToSend.contains("%amount%")) {
				// %amount% is the count before this join: with 0 stored, the first player sees 0
				// and the file then holds 1.
				String afterModified = messageToSend.replace("%amount%", (pAmount) + "");
				p.sendMessage(afterModified);
			} else {
				p.sendMessage(messageToSend);
			}
		}
	}
}
