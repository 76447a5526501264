// Stand-in for the server API (org.bukkit.event.entity.EntityDamageEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Keeps no damage amount for handlers to read or change.
 */
public class EntityDamageEvent extends Event {
    public enum DamageCause { ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, ENTITY_EXPLOSION, BLOCK_EXPLOSION, FALL }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) { this.entity = entity; this.cause = cause; }

    public Entity getEntity() { return entity; }

    public DamageCause getCause() { return cause; }
}
