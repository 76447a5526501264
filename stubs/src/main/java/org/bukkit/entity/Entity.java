// Stand-in for the server API (org.bukkit.entity.Entity): id, place, rotation and velocity of one entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID id;
    private final EntityType type;
    private Location loc;
    private Vector velocity = new Vector(0, 0, 0);
    /**
     * Names show by default here; in Bukkit customNameVisible starts false.
     */
    private boolean dead, customNameVisible = true;

    public Entity(UUID id, EntityType type, Location loc) { this.id = id; this.type = type; this.loc = loc.clone(); }

    public UUID getUniqueId() { return id; }
    public EntityType getType() { return type; }
    public Location getLocation() { return loc.clone(); }
    public World getWorld() { return loc.getWorld(); }
    public void teleport(Location l) { loc = l.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public void setRotation(float yaw, float pitch) { loc = new Location(getWorld(), loc.getX(), loc.getY(), loc.getZ(), yaw, pitch); }
    public boolean isDead() { return dead; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public boolean isCustomNameVisible() { return customNameVisible; }

    /** On the top face of a solid block. */
    public boolean isOnGround() {
        // Worked out from the block below here; on a server the game's physics sets this.
        return loc.getY() == Math.floor(loc.getY()) && loc.getBlock().getRelative(0, -1, 0).getType().isSolid();
    }

    public void remove() {
        dead = true;
        Bukkit.getServer().removeEntity(this);
    }

    /**
     * One tick of plain physics: moves by the velocity unless a solid block stands there, falls by
     * 0.08 a tick until it stands on a solid block, and halves its horizontal speed on the ground.
     */
    public void tickPhysics() {
        Location to = getLocation().add(velocity.getX(), 0, velocity.getZ());
        if (!to.getBlock().getType().isSolid() && !to.clone().add(0, 1, 0).getBlock().getType().isSolid()) loc = to;
        Location down = getLocation().add(0, velocity.getY(), 0);
        if (velocity.getY() <= 0 && down.getBlock().getType().isSolid()) {
            loc = new Location(getWorld(), loc.getX(), Math.floor(down.getY()) + 1, loc.getZ(), loc.getYaw(), loc.getPitch());
            velocity.setY(0);
        } else {
            loc = down;
        }
        if (isOnGround()) velocity = new Vector(velocity.getX() / 2, velocity.getY(), velocity.getZ() / 2);
        else velocity.setY(velocity.getY() - 0.08);
    }
}
