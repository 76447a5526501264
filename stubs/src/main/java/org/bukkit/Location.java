// Stand-in for the server API (org.bukkit.Location): a place in a world with a yaw and pitch.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private final World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0f, 0f); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }

    public Block getBlock() { return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }

    /**
     * The worlds are ignored here, unlike Bukkit, which throws when the two locations are in
     * different worlds.
     */
    public double distance(Location o) { return Math.sqrt(toVector().subtract(o.toVector()).lengthSquared()); }

    public Vector toVector() { return new Vector(x, y, z); }

    /** Yaw 0 looks along +z, yaw 90 along -x; pitch 90 looks down. */
    public Vector getDirection() {
        double r = Math.toRadians(yaw), p = Math.toRadians(pitch);
        return new Vector(-Math.sin(r) * Math.cos(p), -Math.sin(p), Math.cos(r) * Math.cos(p));
    }

    public Location setDirection(Vector v) {
        // This stub gives yaw from -180 to 180, while Bukkit gives 0 to 360. A vector straight up
        // or down also resets the yaw here, where Bukkit keeps it.
        yaw = (float) Math.toDegrees(Math.atan2(-v.getX(), v.getZ()));
        pitch = (float) Math.toDegrees(Math.atan2(-v.getY(), Math.hypot(v.getX(), v.getZ())));
        return this;
    }

    @Override public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

    @Override public String toString() { return String.format("%s %.2f %.2f %.2f", world.getName(), x, y, z); }
}
