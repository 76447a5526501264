// Stand-in for the server API (org.bukkit.entity.Player): an online player, driven by the console.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.profile.PlayerProfile;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private Inventory open;

    public Player(String name, Location loc) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), EntityType.PLAYER, loc);
        this.name = name;
    }

    public String getName() { return name; }

    public void setOp(boolean v) { op = v; }

    public void setPermission(String node, boolean v) { permissions.put(node, v); }

    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : Bukkit.getServer().permissionDefault(node, op);
    }

    @Override public void sendMessage(Component message) {
        // Prints plain text to standard output instead of delivering a chat message.
        System.out.println("-> " + name + ": " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        // Only prints the sound name; the location, volume and pitch are ignored.
        System.out.println("(" + name + " hears " + sound + ")");
    }

    public PlayerProfile getPlayerProfile() { return new PlayerProfile(getUniqueId(), name); }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getOpenInventory() { return open; }

    public void openInventory(Inventory inv) {
        closeInventory();
        open = inv;
    }

    public void closeInventory() {
        if (open == null) return;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(open));
        open = null;
    }
}
