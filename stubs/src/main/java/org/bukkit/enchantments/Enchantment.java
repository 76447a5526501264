// Stand-in for the server API (org.bukkit.enchantments.Enchantment).
package org.bukkit.enchantments;

public enum Enchantment { UNBREAKING, PROTECTION, BLAST_PROTECTION }
