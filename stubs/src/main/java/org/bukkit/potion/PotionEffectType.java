// Stand-in for the server API (org.bukkit.potion.PotionEffectType).
package org.bukkit.potion;

public enum PotionEffectType { SLOW_FALLING, GLOWING, FIRE_RESISTANCE }
