// Stand-in for the server API (org.bukkit.inventory.meta.ItemMeta): an item's name, lore and flags.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore = List.of();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }

    /**
     * Gives an empty list when no lore is set, where Paper gives null.
     */
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lines) { lore = List.copyOf(lines); }

    public void addItemFlags(ItemFlag... f) { flags.addAll(List.of(f)); }

    @Override public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.flags = EnumSet.copyOf(flags);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
