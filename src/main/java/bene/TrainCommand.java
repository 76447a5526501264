/*
 * Handles the bot commands. It rejects non-players, then players without the use permission, then
 * players in a world the config does not allow unless they hold the bypass permission. Otherwise
 * it opens the settings GUI.
 */
package bene;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrainCommand implements CommandExecutor {

    private final TrainBotGui    gui;
    private final ConfigManager  cfg;

    public TrainCommand(trainbot plugin, TrainBotManager manager, TrainBotGui gui, ConfigManager cfg) {
        this.gui = gui;
        this.cfg = cfg;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(cfg.msgOnlyPlayers());
            // Every branch returns true, so Bukkit never prints the command's usage text.
            return true;
        }
        if (!player.hasPermission("trainbot.use")) {
            player.sendMessage(cfg.msgNoPermission());
            return true;
        }
        // Welt-Sperre, per Permission umgehbar
        if (!player.hasPermission("trainbot.bypass-world")
                && !cfg.isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(cfg.msgWrongWorld());
            return true;
        }
        gui.open(player);
        return true;
    }
}
