// Stand-in for the server API (org.bukkit.Material): the materials TrainBot and the console use.
package org.bukkit;

public enum Material {
    AIR, STONE, BARRIER,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS,
    BOOK, ENCHANTED_BOOK, TOTEM_OF_UNDYING, FEATHER, SPECTRAL_ARROW, SHIELD, POTION, MINECART,
    FLINT_AND_STEEL, REDSTONE, SLIME_BALL, GRAY_STAINED_GLASS_PANE,
    NETHERITE_AXE, DIAMOND_SWORD;

    /** Whether a block of this material stops entities. */
    public boolean isSolid() { return this == STONE || this == BARRIER; }
}
