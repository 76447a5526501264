// Stand-in for the server API (org.bukkit.Sound): the sounds TrainBot plays; the console prints them.
package org.bukkit;

public enum Sound { ITEM_ARMOR_EQUIP_DIAMOND, ITEM_SHIELD_BREAK, ITEM_SHIELD_BLOCK }
