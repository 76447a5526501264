// Stand-in for the server API (org.bukkit.inventory.ItemStack): a material with its meta and enchantments.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private ItemMeta meta = new ItemMeta();
    private Map<Enchantment, Integer> enchantments = new EnumMap<>(Enchantment.class);

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    /** A copy; changes reach the item only through setItemMeta. */
    public ItemMeta getItemMeta() { return meta.clone(); }
    public void setItemMeta(ItemMeta m) { meta = m.clone(); }

    /**
     * Stores any level on any material, where Bukkit throws for an enchantment the item cannot
     * take or a level out of range.
     */
    public void addEnchantment(Enchantment e, int level) { enchantments.put(e, level); }

    @Override public ItemStack clone() {
        ItemStack c = new ItemStack(type);
        c.meta = meta.clone();
        c.enchantments = new EnumMap<>(enchantments);
        return c;
    }

    /** Material, enchantments, name and lore as plain text. */
    @Override public String toString() {
        StringBuilder b = new StringBuilder(type.name());
        if (!enchantments.isEmpty()) b.append(' ').append(enchantments);
        if (meta.displayName() != null) b.append(" | ").append(plain(meta.displayName()));
        for (Component line : meta.lore()) b.append(" | ").append(plain(line));
        return b.toString();
    }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
}
