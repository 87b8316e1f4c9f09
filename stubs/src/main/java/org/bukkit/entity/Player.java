/* Stand-in for the Bukkit API: an online player, with the permissions it was given. */
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final Set<String> permissions;
    private Location location;

    public Player(Server server, String name, Location location, String... permissions) {
        super(server, name, "[" + name + "] ");
        this.location = location;
        this.permissions = new HashSet<String>(Arrays.asList(permissions));
    }

    /** The permission "*" grants every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.contains(permission);
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds and only stores the location; Bukkit first fires a PlayerTeleportEvent, and
     * returns false when a listener cancels it.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }
}
