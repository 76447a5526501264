// Stand-in for the server API (org.bukkit.attribute.Attribute).
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }
