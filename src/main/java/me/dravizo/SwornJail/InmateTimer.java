/*
 * Timer work for one jailed player: while their name is in onlineInmateList, each run queues an
 * InmateRunnable on the server's main thread; otherwise the task cancels itself.
 */
package me.dravizo.SwornJail;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class InmateTimer extends TimerTask {
	private final transient SwornJail plugin;
	private final transient Player player;
	public InmateRunnable runnable;
	
	@Override
    public void run() {
    	if(!plugin.onlineInmateList.contains(player.getName())) {
    		this.cancel();
	    } else {
	    	runnable = new InmateRunnable(plugin, player);
	    	// With no delay given, the scheduler runs this task on the next server tick, not on
	    	// the Timer's own thread.
	    	plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, runnable);
	    }
    }
	
	public InmateTimer(SwornJail parent, Player player) {
		this.plugin = parent;
		this.player = player;
	}
	
}
