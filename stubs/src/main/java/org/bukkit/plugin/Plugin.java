// Stand-in for the server API (org.bukkit.plugin.Plugin).
package org.bukkit.plugin;

public interface Plugin {}
