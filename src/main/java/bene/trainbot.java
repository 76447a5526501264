/*
 * Plugin entry point: writes the default config if missing and builds the config, bot manager and
 * GUI. It registers the GUI and a listener for events and routes both commands to one executor.
 */
package bene;

import org.bukkit.plugin.java.JavaPlugin;

public final class trainbot extends JavaPlugin {

    private ConfigManager  configManager;
    private TrainBotManager manager;
    private TrainBotGui    gui;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // saveDefaultConfig runs first so a config file exists before ConfigManager is built.
        configManager = new ConfigManager(this);
        manager       = new TrainBotManager(this);
        gui           = new TrainBotGui(this, manager, configManager);

        getServer().getPluginManager().registerEvents(gui, this);
        getServer().getPluginManager().registerEvents(
                new TrainBotListener(this, manager, configManager), this);

        TrainCommand cmd = new TrainCommand(this, manager, gui, configManager);
        // getCommand returns null for a name missing from plugin.yml, so both names must be
        // declared there.
        getCommand("train").setExecutor(cmd);
        getCommand("bot").setExecutor(cmd);

        getLogger().info("TrainBot aktiviert!");
    }

    @Override
    public void onDisable() {
        getLogger().info("TrainBot deaktiviert!");
    }

    public ConfigManager getConfigManager() { return configManager; }
}
