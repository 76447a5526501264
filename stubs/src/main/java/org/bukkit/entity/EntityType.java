// Stand-in for the server API (org.bukkit.entity.EntityType).
package org.bukkit.entity;

public enum EntityType { PLAYER, MANNEQUIN }
