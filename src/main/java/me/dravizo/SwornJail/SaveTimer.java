package me.dravizo.SwornJail;

import java.util.TimerTask;

public class SaveTimer extends TimerTask {
	private final transient SwornJail plugin;
	
	@Override
	public void run() {
		// This TimerTask runs on the Timer's thread, so the save moves to the main thread.
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				plugin.saveJailList();
				plugin.saveJailFile();
			}
		});
	}
	
	public SaveTimer(SwornJail parent) {
		this.plugin = parent;
	}
	
}
