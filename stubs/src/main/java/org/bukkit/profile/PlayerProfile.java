// Stand-in for the server API (org.bukkit.profile.PlayerProfile): a player's name and id, which carry the skin.
package org.bukkit.profile;

import java.util.UUID;

public record PlayerProfile(UUID getUniqueId, String getName) {}
