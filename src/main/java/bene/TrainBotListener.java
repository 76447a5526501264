package bene;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Reagiert auf Bukkit-Events und triggert die entsprechenden Bot-Funktionen.
 *
 * Event-Übersicht:
 *  PlayerQuitEvent          → Bot despawnen wenn Spieler disconnected
 *  EntityDeathEvent         → keine Drops, kein XP, Bot-Status aufräumen
 *  EntityResurrectEvent     → Totem-Zähler verringern, Effekte und Rüstung neu setzen
 *  EntityDamageEvent        → Schild-Blockade simulieren
 */
public class TrainBotListener implements Listener {

    // Ein Schild blockt nur Schläge, Projektile und Explosionen; Fall-, Feuer-, Gift-, Void- und
    // Hungerschaden gehen durch.
    private static final Set<DamageCause> SHIELD_BLOCKS = EnumSet.of(DamageCause.ENTITY_ATTACK,
            DamageCause.ENTITY_SWEEP_ATTACK, DamageCause.PROJECTILE, DamageCause.ENTITY_EXPLOSION,
            DamageCause.BLOCK_EXPLOSION);

    private final trainbot        plugin;
    private final TrainBotManager manager;

    /**
     * cfg is accepted but not stored.
     */
    public TrainBotListener(trainbot plugin, TrainBotManager manager, ConfigManager cfg) {
        this.plugin  = plugin;
        this.manager = manager;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Wenn ein Spieler disconnected und einen Bot aktiv hatte, wird er despawnt
        manager.despawnBot(event.getPlayer());
    }

    // ----------------------------------------------------------------
    // TOD DES BOTS
    // ----------------------------------------------------------------

    /**
     * MONITOR-Priority: läuft nach allen anderen Handlern. Stellt sicher,
     * dass keine Items droppen und kein XP vergeben wird.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBotDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity bot)) return;
        if (!manager.isBot(bot.getUniqueId())) return;

        // Keine physischen Items am Boden
        event.getDrops().clear();
        // Kein Spielern gutgeschriebenes XP
        event.setDroppedExp(0);

        // cleanupDeadBot räumt den Bot-Status des Besitzers auf.
        UUID ownerId = manager.getOwnerByBot(bot);
        // A bot without a recorded owner keeps its state; cleanup also needs the owner online.
        if (ownerId == null) return;
        Player owner = Bukkit.getPlayer(ownerId);
        if (owner != null) manager.cleanupDeadBot(owner);
    }

    /**
     * HIGHEST-Priority: verbraucht beim Totem-Resurrect einen Totem aus den
     * Einstellungen und setzt Effekte und Rüstung nach 1 Tick neu.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onResurrect(EntityResurrectEvent event) {
        if (!(event.getEntity() instanceof LivingEntity bot)) return;
        if (!manager.isBot(bot.getUniqueId())) return;

        UUID ownerId = manager.getOwnerByBot(bot);
        if (ownerId == null) return;
        Player owner = Bukkit.getPlayer(ownerId);
        if (owner == null) return;

        TrainBotSettings s = manager.getSettings(owner);

        // Totem verbrauchen
        if (s.getTotemCount() == 1) {
            s.setTotemCount(0); // letzter Totem verbraucht → unbegrenzt von nun an
        } else if (s.getTotemCount() > 1) {
            s.setTotemCount(s.getTotemCount() - 1);
        }

        // Nach 1 Tick Effekte und Rüstung neu anwenden, falls der Bot noch existiert.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (manager.isBot(bot.getUniqueId())) {
                manager.applyEffects(owner, s);
                manager.applyArmor(owner, s);
            }
        }, 1L);
    }

    // ----------------------------------------------------------------
    // SCHILD-BLOCKADE
    // ----------------------------------------------------------------

    /**
     * HIGHEST-Priority, bereits gecancelte Events werden ignoriert.
     * Simuliert einen Schild-Block (Event cancellen, Velocity nullen);
     * ein Treffer mit einer Axt bricht den Schild.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity bot)) return;
        if (!manager.isBot(bot.getUniqueId())) return;

        UUID ownerId = manager.getOwnerByBot(bot);
        if (ownerId == null) return;
        Player owner = Bukkit.getPlayer(ownerId);
        if (owner == null) return;

        TrainBotSettings s = manager.getSettings(owner);
        UUID botId = bot.getUniqueId();

        if (!s.isShieldBlock()) return;
        if (!SHIELD_BLOCKS.contains(event.getCause())) return;
        // Once broken, the shield stays ineffective until its 5-second break window has passed.
        if (manager.isShieldBroken(botId)) return;

        // Schild in der Offhand muss vorhanden sein
        ItemStack offhand = bot.getEquipment() != null ? bot.getEquipment().getItemInOffHand() : null;
        // The offhand must really hold a shield, so removing it below also stops later blocks.
        if (offhand == null || offhand.getType() != Material.SHIELD) return;

        // Mit Axt brechen
        if (event instanceof EntityDamageByEntityEvent hit) {
            if (hit.getDamager() instanceof Player damager) {
                String weaponType = damager.getInventory().getItemInMainHand().getType().toString();
                // Any material whose name ends in "_AXE" counts, e.g. WOODEN_AXE or NETHERITE_AXE;
                // only player attackers can break the shield, mobs and projectiles are always
                // blocked.
                if (weaponType.endsWith("_AXE")) {
                    manager.breakShield(botId);
                    bot.getEquipment().setItemInOffHand(null);
                    bot.getWorld().playSound(bot.getLocation(), Sound.ITEM_SHIELD_BREAK, 1.0f, 1.0f);
                    // Kein cancel — Schaden geht jetzt durch
                    return;
                }
            }
        }

        // Schild blockt: Event unterdrücken
        event.setCancelled(true);
        bot.setVelocity(new Vector(0, 0, 0)); // verhindert Knockback
        bot.getWorld().playSound(bot.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.0f);
    }
}
