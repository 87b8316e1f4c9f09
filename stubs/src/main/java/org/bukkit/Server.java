/* Stand-in for the Bukkit API's server: one world, the online players, events and the main thread.
   It is not a game server: nothing is simulated but what the plug-in reads and changes. */
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final World world;
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(String worldName) {
        world = new World(worldName);
    }

    /**
     * The online player of that name, in any case; else the online player with the shortest name
     * that starts with it; else null.
     */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found == null) {
            for (Player player : players.values()) {
                if (player.getName().toLowerCase().startsWith(name.toLowerCase())
                        && (found == null || player.getName().length() < found.getName().length())) {
                    found = player;
                }
            }
        }
        return found;
    }

    /** The online player of that name, in any case, or null when none is online. */
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Loads the plug-in on the class path as a server does: reads its plugin.yml, creates its main
     * class, gives it its data folder in pluginsFolder, and enables it.
     */
    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
        return plugin;
    }

    /** Brings a player online at a fixed spot in the world, and fires the join event. */
    public Player join(String name, String... permissions) {
        Player player = new Player(this, name, new Location(world, 0.5, 64, 0.5, 0, 0), permissions);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Fires the quit event, and takes the player offline. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
    }
}
