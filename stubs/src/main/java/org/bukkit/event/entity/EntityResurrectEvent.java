// Stand-in for the server API (org.bukkit.event.entity.EntityResurrectEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityResurrectEvent extends Event {
    private final LivingEntity entity;

    public EntityResurrectEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
