// Stand-in for the server API (org.bukkit.World): a flat world, STONE below y = 64 and AIR above unless set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < 64 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material m) { blocks.put(List.of(x, y, z), m); }

    public Entity spawnEntity(Location loc, EntityType type) {
        // Every type becomes a CraftLivingEntity here, and no spawn event is called, unlike the
        // server, which fires one.
        return Bukkit.getServer().addEntity(new CraftLivingEntity(type, loc));
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        System.out.println("(sound " + sound + " at " + loc + ")");
    }
}
