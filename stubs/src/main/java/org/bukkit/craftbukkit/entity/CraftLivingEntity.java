// Stand-in for the server's own entity class, which TrainBot reaches by reflection: the handle that
// uses items (the raised shield) and the player profile that gives a mannequin its skin.
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.profile.PlayerProfile;

public class CraftLivingEntity extends LivingEntity {
    private final net.minecraft.world.entity.LivingEntity handle = new net.minecraft.world.entity.LivingEntity();
    private PlayerProfile profile;

    public CraftLivingEntity(EntityType type, Location loc) { super(UUID.randomUUID(), type, loc); }

    public net.minecraft.world.entity.LivingEntity getHandle() { return handle; }

    public PlayerProfile getPlayerProfile() { return profile; }
    public void setPlayerProfile(PlayerProfile p) { profile = p; }
}
