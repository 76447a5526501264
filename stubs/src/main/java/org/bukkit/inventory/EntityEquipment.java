// Stand-in for the server API (org.bukkit.inventory.EntityEquipment): armour and both hands.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityEquipment {
    private final Map<String, ItemStack> slots = new LinkedHashMap<>();

    private void set(String slot, ItemStack item) { slots.put(slot, item == null ? null : item.clone()); }

    public void setHelmet(ItemStack i) { set("HEAD", i); }
    public void setChestplate(ItemStack i) { set("CHEST", i); }
    public void setLeggings(ItemStack i) { set("LEGS", i); }
    public void setBoots(ItemStack i) { set("FEET", i); }
    public void setItemInMainHand(ItemStack i) { set("HAND", i); }
    public void setItemInOffHand(ItemStack i) { set("OFF_HAND", i); }
    /**
     * Returns the stored stack itself, so changing it changes the slot; Bukkit returns a copy.
     */
    public ItemStack getItemInMainHand() { return slots.get("HAND"); }
    public ItemStack getItemInOffHand() { return slots.get("OFF_HAND"); }

    /** Each slot that was ever set, in the order first set; empty slots hold null. */
    public Map<String, ItemStack> getSlots() { return slots; }
}
