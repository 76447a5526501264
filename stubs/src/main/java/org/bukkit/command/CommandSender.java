// Stand-in for the server API (org.bukkit.command.CommandSender): the console or a player.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);
}
