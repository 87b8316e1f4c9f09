/*
 * Works like InmateTimer but for region checks: each run looks up the player's name in
 * onlineInmateList and either queues a main-thread RegionCheckRunnable or cancels itself.
 */
package me.dravizo.SwornJail;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class RegionTimer extends TimerTask {
	private final transient SwornJail plugin;
	private final transient Player player;
	public RegionCheckRunnable runnable;
	
	@Override
	public void run() {
    	if(!plugin.onlineInmateList.contains(player.getName())) {
    		this.cancel();
	    } else {
	    	runnable = new RegionCheckRunnable(plugin, player);
	    	// Each run builds a new runnable and stores it in the public field, replacing the
	    	// previous one.
	    	plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, runnable);
	    }	
	}
	
	public RegionTimer(SwornJail parent, Player player) {
		this.plugin = parent;
		this.player = player;
	}
	
}
