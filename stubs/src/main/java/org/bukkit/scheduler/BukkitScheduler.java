/* Stand-in for the Bukkit API: the server's main thread, on which commands, events and the
   plug-in's sync tasks run one at a time, in the order they come. */
package org.bukkit.scheduler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final ExecutorService mainThread = Executors.newSingleThreadExecutor();

    /** Runs the task on the main thread, after what already waits there. */
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {
        mainThread.execute(task);
    }

    /** Runs the task on the main thread, after what already waits there, and waits for it. */
    public void runOnMainThread(Runnable task) throws InterruptedException, ExecutionException {
        mainThread.submit(task).get();
    }
}
