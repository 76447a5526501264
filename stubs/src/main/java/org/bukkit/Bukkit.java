// Stand-in for the server API (org.bukkit.Bukkit), written from TrainBot's calls: the static door to the one running Server.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    /**
     * This stub silently replaces any earlier server, unlike Bukkit, which throws when a server is
     * already set.
     */
    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    public static Entity getEntity(UUID id) { return server.getEntity(id); }

    public static Player getPlayer(UUID id) {
        return server.getEntity(id) instanceof Player p ? p : null;
    }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
