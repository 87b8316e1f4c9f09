/*
 * Wraps one player in a Runnable so a scheduled server task can call the plugin's onTimeRunnable
 * for that player.
 */
package me.dravizo.SwornJail;

import org.bukkit.entity.Player;

public class InmateRunnable implements Runnable {
	private final transient SwornJail plugin;
    private final transient Player player;
    
	public InmateRunnable(SwornJail parent, Player player) {
		this.plugin = parent;
		this.player = player;
	}
	
	@Override
	public void run() {
		plugin.onTimeRunnable(player);
	}
	
}
