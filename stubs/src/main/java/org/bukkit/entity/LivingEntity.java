// Stand-in for the server API (org.bukkit.entity.LivingEntity): health, equipment, effects and AI flag.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private boolean ai = true;

    public LivingEntity(UUID id, EntityType type, Location loc) { super(id, type, loc); }

    public EntityEquipment getEquipment() { return equipment; }

    /**
     * Ignores the argument and returns the one max-health instance for any attribute.
     */
    public AttributeInstance getAttribute(Attribute a) { return maxHealth; }

    public double getHealth() { return health; }
    /**
     * Accepts any value, where Bukkit throws for health below zero or above the maximum.
     */
    public void setHealth(double h) { health = h; }

    public boolean hasAI() { return ai; }
    public void setAI(boolean v) { ai = v; }

    public void setCanPickupItems(boolean v) {}
    public void setCollidable(boolean v) {}

    public void addPotionEffect(PotionEffect e) { effects.put(e.getType(), e); }
    public void clearActivePotionEffects() { effects.clear(); }
    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }

    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
}
