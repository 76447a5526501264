// Stand-in for the game server and its console, written for TrainBot: it loads the plug-in named in
// plugin.yml, keeps players, entities and worlds, ticks the scheduler and plain physics, and reads one
// console verb a line from standard input (main, the start). See README.md for the verbs.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private Map<?, ?> permissions = Map.of();
    private JavaPlugin plugin;
    private long lastTick;

    private final CommandSender console = m -> System.out.println("-> CONSOLE: " + plain(m));

    /** A server whose plug-ins keep their data in folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("target/server"));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String read; (read = in.readLine()) != null; ) {
            String line = read.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("stop")) break;
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.disable();
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    public JavaPlugin enable() throws IOException, ReflectiveOperationException {
        Map<?, ?> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        if (yml.get("commands") instanceof Map<?, ?> cmds) cmds.forEach((name, cmd) -> commands.put(name.toString(),
                new PluginCommand(name.toString(), cmd instanceof Map<?, ?> m && m.get("aliases") instanceof List<?> l
                        ? l.stream().map(String::valueOf).toList() : List.of())));
        if (yml.get("permissions") instanceof Map<?, ?> p) permissions = p;
        String name = yml.get("name").toString();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { System.out.println("[" + r.getLevel() + "] [" + name + "] " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        plugin = (JavaPlugin) Class.forName(yml.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), logger, commands);
        plugin.onEnable();
        return plugin;
    }

    public void disable() { plugin.onDisable(); }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * An unknown name makes a new flat world here, unlike Bukkit, whose getWorld gives null for a
     * world that is not loaded.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public Entity getEntity(UUID id) { return entities.get(id); }

    public Entity addEntity(Entity e) {
        entities.put(e.getUniqueId(), e);
        return e;
    }

    public void removeEntity(Entity e) { entities.remove(e.getUniqueId()); }

    /** The living entities that are not players. */
    public List<LivingEntity> getMobs() {
        return entities.values().stream().filter(e -> e instanceof LivingEntity && !(e instanceof Player))
                .map(e -> (LivingEntity) e).toList();
    }

    /** plugin.yml's default for the node: true, false, op or not op; an unknown node is for operators. */
    public boolean permissionDefault(String node, boolean op) {
        Object def = permissions.get(node) instanceof Map<?, ?> m ? m.get("default") : null;
        return switch (String.valueOf(def)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    public Player player(String name) {
        return entities.values().stream().filter(e -> e instanceof Player p && p.getName().equals(name))
                .map(e -> (Player) e).findFirst().orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    /** One console line: a verb, a console command, or a player's command or chat. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 ? w[2] : "world");
            case "op" -> player(w[1]).setOp(true);
            case "perm" -> player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
            case "close" -> player(w[1]).closeInventory();
            case "inv" -> printInventory(player(w[1]));
            case "move" -> {
                Player p = player(w[1]);
                p.teleport(new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            }
            case "setblock" -> getWorld(w[1]).setType(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Material.valueOf(w[5]));
            case "hit" -> hit(player(w[1]), Material.valueOf(w[2]), Double.parseDouble(w[3]));
            case "entities" -> printEntities();
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "quit" -> quit(player(w[1]));
            default -> {
                if (line.startsWith("/")) {
                    command(console, line.substring(1));
                    return;
                }
                Player p = player(w[0]);
                String rest = line.substring(w[0].length()).trim();
                if (rest.startsWith("/")) command(p, rest.substring(1)); else chat(p, rest);
            }
        }
    }

    public Player join(String name, String world) {
        Player p = new Player(name, new Location(getWorld(world), 0.5, 64, 0.5));
        addEntity(p);
        System.out.println(name + " joined " + world);
        return p;
    }

    public void quit(Player p) {
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        removeEntity(p);
        System.out.println(p.getName() + " left");
    }

    /** Runs the plugin.yml command named by the first word, or one of its aliases. */
    public void command(CommandSender sender, String text) {
        String[] w = text.trim().split("\\s+");
        String label = w[0].toLowerCase();
        commands.values().stream().filter(c -> c.getName().equals(label) || c.getAliases().contains(label)).findFirst()
                .ifPresentOrElse(c -> c.execute(sender, label, Arrays.copyOfRange(w, 1, w.length)),
                        () -> System.out.println("Unknown command: " + label));
    }

    public void chat(Player p, String text) {
        if (!pluginManager.callEvent(new AsyncPlayerChatEvent(p, text)).isCancelled()) {
            System.out.println("<" + p.getName() + "> " + text);
        }
    }

    /** A click on a raw slot of the open inventory; when no handler cancels it, the item is taken out. */
    public void click(Player p, int slot) {
        Inventory inv = openInventory(p);
        if (inv == null) return;
        if (pluginManager.callEvent(new InventoryClickEvent(p, inv, slot)).isCancelled()
                || slot >= inv.getSize() || inv.getItem(slot) == null) return;
        // A click that is not cancelled just deletes the item and prints a line, where in the game
        // the item would move to the cursor.
        System.out.println(p.getName() + " takes " + inv.getItem(slot).getType());
        inv.setItem(slot, null);
    }

    /** Runs n ticks at 20 a second: the due tasks, then physics for living entities that are not players. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            long wait = lastTick + 50 - System.currentTimeMillis();
            try {
                if (wait > 0) Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            lastTick = System.currentTimeMillis();
            scheduler.tick();
            for (LivingEntity e : getMobs()) {
                if (!e.isDead()) e.tickPhysics();
            }
        }
    }

    /** The player, holding the weapon, hits the nearest living entity in their world that is not a player. */
    public void hit(Player p, Material weapon, double damage) {
        p.getInventory().setItemInMainHand(new ItemStack(weapon));
        LivingEntity target = getMobs().stream().filter(e -> e.getWorld() == p.getWorld()).min(Comparator.comparingDouble(e -> e.getLocation().distance(p.getLocation()))).orElse(null);
        if (target == null) {
            System.out.println("nothing to hit");
            return;
        }
        if (pluginManager.callEvent(new EntityDamageByEntityEvent(p, target)).isCancelled()) {
            System.out.println("hit on " + target.getType() + " cancelled");
            return;
        }
        // The given damage comes off health unchanged, while the game would first reduce it for
        // armor, enchantments and blocking.
        target.setHealth(Math.max(0, target.getHealth() - damage));
        System.out.println(p.getName() + " hits " + target.getType() + " for " + damage + ": health " + target.getHealth());
        if (target.getHealth() > 0) return;
        EntityEquipment eq = target.getEquipment();
        boolean main = isTotem(eq.getItemInMainHand());
        if ((main || isTotem(eq.getItemInOffHand()))
                && !pluginManager.callEvent(new EntityResurrectEvent(target)).isCancelled()) {
            // The rescue only takes the totem, sets health to 1 and clears effects, while the game
            // also grants regeneration, absorption and fire resistance.
            if (main) eq.setItemInMainHand(null); else eq.setItemInOffHand(null);
            target.setHealth(1);
            target.clearActivePotionEffects();
            System.out.println(target.getType() + " is saved by a totem: health 1.0");
            return;
        }
        List<ItemStack> drops = eq.getSlots().values().stream().filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));
        // The drops are every equipped item and the experience is a fixed 5, where the game uses
        // the entity's own loot and experience rules.
        EntityDeathEvent death = pluginManager.callEvent(new EntityDeathEvent(target, drops, 5));
        System.out.println(target.getType() + " dies: drops " + death.getDrops() + ", exp " + death.getDroppedExp());
        target.remove();
    }

    private static boolean isTotem(ItemStack item) { return item != null && item.getType() == Material.TOTEM_OF_UNDYING; }

    /** The inventory open for the player; null, and says so, when none is. */
    private static Inventory openInventory(Player p) {
        if (p.getOpenInventory() == null) System.out.println(p.getName() + " has no inventory open");
        return p.getOpenInventory();
    }

    public void printInventory(Player p) {
        Inventory inv = openInventory(p);
        if (inv == null) return;
        System.out.println("Inventory \"" + plain(inv.getTitle()) + "\" (" + inv.getSize() + " slots)");
        Map<String, List<Integer>> rows = new LinkedHashMap<>();
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) rows.computeIfAbsent(inv.getItem(i).toString(), k -> new ArrayList<>()).add(i);
        }
        rows.forEach((item, slots) -> System.out.println("  " + slots.stream().map(String::valueOf)
                .collect(Collectors.joining(",")) + ": " + item));
    }

    public void printEntities() {
        for (LivingEntity le : getMobs()) {
            CraftLivingEntity c = le instanceof CraftLivingEntity ce ? ce : null;
            System.out.printf("%s %s at %s yaw %.0f velocity %s health %.1f/%.1f ai %s name-visible %s profile %s%n",
                    le.getType(), le.getUniqueId(), le.getLocation(), le.getLocation().getYaw(), le.getVelocity(), le.getHealth(),
                    le.getAttribute(Attribute.MAX_HEALTH).getBaseValue(), le.hasAI(), le.isCustomNameVisible(),
                    c == null || c.getPlayerProfile() == null ? "-" : c.getPlayerProfile().getName());
            le.getEquipment().getSlots().forEach((slot, item) -> System.out.println("  " + slot + " " + (item == null ? "-" : item)));
            System.out.println("  effects " + le.getActivePotionEffects().stream().map(x -> x.getType().name()).toList()
                    + ", using " + (c == null ? "-" : Objects.toString(c.getHandle().getUsedItemHand(), "-")));
        }
    }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
}
