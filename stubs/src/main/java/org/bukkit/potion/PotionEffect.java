// Stand-in for the server API (org.bukkit.potion.PotionEffect).
package org.bukkit.potion;

public record PotionEffect(PotionEffectType getType, int duration, int amplifier, boolean ambient, boolean particles) {}
