/*
 * Wraps one player in a Runnable so a scheduled server task can call the plugin's onRegionRunnable
 * for that player.
 */
package me.dravizo.SwornJail;

import org.bukkit.entity.Player;

public class RegionCheckRunnable implements Runnable {
	private final transient SwornJail plugin;
	private final transient Player inmate;
	
	public RegionCheckRunnable(SwornJail parent, Player plr) {
		this.plugin = parent;
		this.inmate = plr;
	}
	
	@Override
	public void run() {
		plugin.onRegionRunnable(inmate);
	}
	
}
