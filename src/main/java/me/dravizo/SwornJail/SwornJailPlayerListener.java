package me.dravizo.SwornJail;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SwornJailPlayerListener implements Listener {
	private final transient SwornJail plugin;
	
	public SwornJailPlayerListener(SwornJail parent) {
		this.plugin = parent;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// An /unjail typed while the player was offline is carried out now.
		if (plugin.toBeUnjailed.contains(player.getName().toLowerCase())) {
			plugin.releaseInmate(player);
			plugin.toBeUnjailed.remove(player.getName().toLowerCase());
		}
		// An inmate's timers start again, so the region check brings them into the jail and the
		// countdown goes on.
		if (plugin.isJailed(player.getName())) {
			plugin.onlineInmateList.add(player.getName());
			plugin.instantiateScheduler(player.getName());
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// The inmate's timers cancel themselves once the name has left onlineInmateList.
		plugin.onlineInmateList.remove(event.getPlayer().getName());
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (plugin.isMuted(event.getPlayer().getName())) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + "You are muted in jail.");
		}
	}
	
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		if (plugin.isJailed(event.getPlayer().getName())) {
			// The message starts with '/', then the command's name.
			String command = event.getMessage().substring(1).split(" ")[0];
			for (String whitelisted : plugin.whitelistedCommands) {
				if (whitelisted.equalsIgnoreCase(command)) {
					return;
				}
			}
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + "You cannot use that command in jail.");
		}
	}
	
}
