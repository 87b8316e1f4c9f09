/* Stand-in for the Bukkit API: only what the plug-in calls. A location never changes, so a player
   hands out the one it stands at and a move puts a new one in its place. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private final double x, y, z;
    private final float yaw;

    /** The pitch is taken as a server takes it, but nothing here looks up or down, so it is not kept. */
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public World getWorld() {
        return world;
    }

    public Block getBlock() {
        return new Block(world, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    public float getYaw() {
        return yaw;
    }
}
