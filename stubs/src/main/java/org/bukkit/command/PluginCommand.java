// Stand-in for the server API (org.bukkit.command.PluginCommand): a plugin.yml command and its executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases) { super(name, aliases); }

    public void setExecutor(CommandExecutor e) { executor = e; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No permission test or usage message here, unlike Bukkit's PluginCommand.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
