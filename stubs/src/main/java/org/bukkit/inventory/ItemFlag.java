// Stand-in for the server API (org.bukkit.inventory.ItemFlag).
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ATTRIBUTES, HIDE_ENCHANTS }
