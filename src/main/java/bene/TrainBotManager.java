/*
 * Keeps at most one mannequin training bot per player and links bot and owner through two mirrored
 * UUID maps. A repeating task drives the bot instead of entity AI. Spawning copies the owner's
 * profile, then applies armour, a totem, the shield and potion effects from the owner's
 * TrainBotSettings, which are created on first request and then reused. Every tick the task
 * refreshes the shield and moves the bot by setting its velocity: it follows the owner, wanders in
 * random bursts, hops onto single-block steps and turns to face a nearby owner. The raised shield
 * pose uses server internals reached by reflection, which the constructor resolves once.
 */
package bene;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TrainBotManager {

    private final trainbot plugin;
    /**
     * Settings per owner UUID. getSettings creates the entries and nothing here removes them, so
     * they outlive despawns.
     */
    private final Map<UUID, TrainBotSettings> settingsMap = new HashMap<>();
    /**
     * Owner to bot and bot to owner. Both are written together in spawnOrRespawnBot and cleared
     * together in cleanupBotId, so isBot and getBot agree.
     */
    private final Map<UUID, UUID> ownerToBot           = new HashMap<>();
    private final Map<UUID, UUID> botToOwner           = new HashMap<>();
    /**
     * Per bot: the epoch-millisecond time until which the shield counts as broken.
     */
    private final Map<UUID, Long> shieldBrokenUntil    = new HashMap<>();
    /**
     * Per-bot wandering state: the horizontal velocity of the current burst, and how many ticks of
     * it remain.
     */
    private final Map<UUID, Vector>  randomMoveDir     = new HashMap<>();
    private final Map<UUID, Integer> randomMoveTicks   = new HashMap<>();

    // NMS Reflection Felder
    private Method methodGetHandle    = null;
    /**
     * Resolved once by initNmsReflection and left null if that fails, which is why every use
     * checks nmsFailed first.
     */
    private Method methodIsUsingItem  = null;
    private Method methodStartUsingItem = null;
    private Method methodStopUsingItem  = null;
    private Object offHandValue       = null; // InteractionHand.OFF_HAND
    /**
     * Once true, this never resets. One failed reflective call turns off the shield pose for all
     * bots for the life of this manager.
     */
    private boolean nmsFailed          = false;

    public TrainBotManager(trainbot plugin) {
        this.plugin = plugin;
        // Reflection must be resolved before the tick task can call the shield helpers.
        initNmsReflection();
        startBotTask();
    }

    // ─────────────────────────────────────────────────────
    // NMS REFLECTION — einmalig beim Start
    // ─────────────────────────────────────────────────────
    private void initNmsReflection() {
        // Taking getHandle's return type finds the internal living-entity class without naming it,
        // and the later method lookups are made on that class.
        try {
            // CraftLivingEntity.getHandle() -> NMS LivingEntity
            Class<?> craftLiving = Class.forName(
                    "org.bukkit.craftbukkit.entity.CraftLivingEntity");
            methodGetHandle = craftLiving.getMethod("getHandle");

            Class<?> nmsLiving = methodGetHandle.getReturnType();

            // isUsingItem() / stopUsingItem() auf NMS LivingEntity
            methodIsUsingItem  = nmsLiving.getMethod("isUsingItem");
            methodStopUsingItem = nmsLiving.getMethod("stopUsingItem");

            // startUsingItem(InteractionHand) -- InteractionHand ist ein Enum
            Class<?> interactionHand = Class.forName("net.minecraft.world.InteractionHand");
            Object[] hands = interactionHand.getEnumConstants();
            offHandValue = hands[1]; // OFF_HAND ist index 1
            methodStartUsingItem = nmsLiving.getMethod("startUsingItem", interactionHand);

            plugin.getLogger().info("[TrainBot] NMS Shield-Reflection OK.");
        } catch (Exception e) {
            nmsFailed = true;
            plugin.getLogger().warning("[TrainBot] NMS Reflection failed (shield pose disabled): "
                    + e.getMessage());
        }
    }

    /**
     * Raises the off-hand item only when the entity is not already using an item, so the per-tick
     * calls leave an ongoing use untouched.
     */
    private void nmsStartUsingShield(LivingEntity bot) {
        if (nmsFailed) return;
        try {
            Object nms = methodGetHandle.invoke(bot);
            boolean isUsing = (boolean) methodIsUsingItem.invoke(nms);
            if (!isUsing) methodStartUsingItem.invoke(nms, offHandValue);
        } catch (Exception e) {
            nmsFailed = true;
            plugin.getLogger().warning("[TrainBot] startUsingShield error: " + e.getMessage());
        }
    }

    /**
     * Counterpart of nmsStartUsingShield: lowers the item in use, and only when one is being used.
     */
    private void nmsStopUsingItem(LivingEntity bot) {
        if (nmsFailed) return;
        try {
            Object nms = methodGetHandle.invoke(bot);
            boolean isUsing = (boolean) methodIsUsingItem.invoke(nms);
            if (isUsing) methodStopUsingItem.invoke(nms);
        } catch (Exception e) {
            nmsFailed = true;
            plugin.getLogger().warning("[TrainBot] stopUsingItem error: " + e.getMessage());
        }
    }

    // ─────────────────────────────────────────────────────
    // SETTINGS
    // ─────────────────────────────────────────────────────
    public TrainBotSettings getSettings(Player player) {
        // Missing settings are created with the TrainBotSettings defaults. The result is never
        // null, and later changes to the returned object are seen by the manager.
        return settingsMap.computeIfAbsent(player.getUniqueId(), k -> new TrainBotSettings());
    }

    // ─────────────────────────────────────────────────────
    // IDENTIFIKATION
    // ─────────────────────────────────────────────────────
    public boolean    isBot(UUID id)             { return botToOwner.containsKey(id); }
    public UUID       getOwnerByBot(LivingEntity bot) { return botToOwner.get(bot.getUniqueId()); }

    // ─────────────────────────────────────────────────────
    // BOT HOLEN
    // ─────────────────────────────────────────────────────
    public LivingEntity getBot(Player owner) {
        UUID botId = ownerToBot.get(owner.getUniqueId());
        if (botId == null) return null;
        Entity e = Bukkit.getEntity(botId);
        if (e instanceof LivingEntity le && !le.isDead()) return le;
        // Drops the mapping only when the bot is dead. A bot that is not found, e.g. in an unloaded
        // chunk, stays mapped so that despawn or respawn can remove it once it is loaded again.
        if (e instanceof LivingEntity) cleanupBotId(owner.getUniqueId());
        return null;
    }

    // ─────────────────────────────────────────────────────
    // SPAWN / DESPAWN
    // ─────────────────────────────────────────────────────
    public void spawnOrRespawnBot(Player owner) {
        // Removing the previous bot first keeps each owner at one bot.
        despawnBot(owner);
        Location loc   = owner.getLocation();
        World    world = loc.getWorld();
        if (world == null) return;

        // Enum.valueOf throws IllegalArgumentException when EntityType has no constant with this
        // name, so spawning then stops before any mapping is stored.
        LivingEntity bot = (LivingEntity) world.spawnEntity(loc, EntityType.valueOf("MANNEQUIN"));

        // Skin originalgetreu
        try {
            // The profile setter is looked up reflectively. If it is absent or fails, the
            // exception is swallowed and the bot keeps its default look.
            Method setProfile = bot.getClass().getMethod("setPlayerProfile", PlayerProfile.class);
            setProfile.invoke(bot, owner.getPlayerProfile());
        } catch (Exception ignored) {}

        bot.setCustomNameVisible(false);
        // With AI off the bot does not move on its own; all motion comes from setVelocity in the
        // tick task.
        bot.setAI(false);
        bot.setCanPickupItems(false);
        bot.setCollidable(true);

        // Leben auf 20 setzen
        AttributeInstance maxHp = bot.getAttribute(Attribute.MAX_HEALTH);
        // setHealth rejects values above the maximum, so the base value is raised first.
        if (maxHp != null) { maxHp.setBaseValue(20); bot.setHealth(20); }

        // The maps are filled before applyArmor and applyEffects because both find the bot through
        // getBot.
        ownerToBot.put(owner.getUniqueId(), bot.getUniqueId());
        botToOwner.put(bot.getUniqueId(),   owner.getUniqueId());

        TrainBotSettings s = getSettings(owner);
        applyArmor(owner, s);
        applyEffects(owner, s);
    }

    public void despawnBot(Player owner) {
        LivingEntity bot = getBot(owner);
        if (bot != null && !bot.isDead()) bot.remove();
        // Runs even when no live bot was found, so the mapping and per-bot state of a missing or
        // dead bot are dropped too.
        cleanupBotId(owner.getUniqueId());
    }

    /**
     * For callers that already know the bot died. Only the maps are cleared; the entity itself is
     * not touched.
     */
    public void cleanupDeadBot(Player owner) { cleanupBotId(owner.getUniqueId()); }

    /**
     * Removes the owner's mapping and every per-bot entry keyed by the old bot UUID. Settings
     * stay.
     */
    private void cleanupBotId(UUID ownerId) {
        UUID botId = ownerToBot.remove(ownerId);
        if (botId != null) {
            botToOwner.remove(botId);
            shieldBrokenUntil.remove(botId);
            randomMoveTicks.remove(botId);
            randomMoveDir.remove(botId);
        }
    }

    // ─────────────────────────────────────────────────────
    // RUESTUNG
    // ─────────────────────────────────────────────────────
    public void applyArmor(Player owner, TrainBotSettings s) {
        LivingEntity bot = getBot(owner);
        if (bot == null) return;
        EntityEquipment eq = bot.getEquipment();
        if (eq == null) return;

        // Each flag picks diamond when true and netherite otherwise; createArmor adds the
        // enchantments.
        eq.setHelmet    (createArmor(s.isHelmetDiamond() ? Material.DIAMOND_HELMET      : Material.NETHERITE_HELMET,      s.isHelmetBlast()));
        eq.setChestplate(createArmor(s.isChestDiamond()  ? Material.DIAMOND_CHESTPLATE  : Material.NETHERITE_CHESTPLATE,  s.isChestBlast()));
        eq.setLeggings  (createArmor(s.isLegsDiamond()   ? Material.DIAMOND_LEGGINGS    : Material.NETHERITE_LEGGINGS,    s.isLegsBlast()));
        eq.setBoots     (createArmor(s.isBootsDiamond()  ? Material.DIAMOND_BOOTS       : Material.NETHERITE_BOOTS,       s.isBootsBlast()));
        // The main hand is overwritten with a single totem on every call.
        eq.setItemInMainHand(new ItemStack(Material.TOTEM_OF_UNDYING));

        // Refreshing the shield here shows the off-hand state straight away instead of on the next
        // tick.
        updateShieldStatus(owner, bot, s);
    }

    // ─────────────────────────────────────────────────────
    // EFFEKTE
    // ─────────────────────────────────────────────────────
    public void applyEffects(Player owner, TrainBotSettings s) {
        LivingEntity bot = getBot(owner);
        if (bot == null) return;
        bot.clearActivePotionEffects();
        if (s.isSlowFalling())
            bot.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, Integer.MAX_VALUE, 0, false, false));
        if (s.isGlowing())
            bot.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, false, false));
        if (s.isFireRes())
            bot.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0, false, false));
    }

    // ─────────────────────────────────────────────────────
    // SCHILD
    // ─────────────────────────────────────────────────────
    public boolean isShieldBroken(UUID botId) {
        Long until = shieldBrokenUntil.get(botId);
        // No entry, or an end time already passed, means the shield is intact. Expired entries
        // stay in the map and simply compare false.
        return until != null && System.currentTimeMillis() < until;
    }

    public void breakShield(UUID botId) {
        // Example: a shield broken at 10000 ms reports broken up to 14999 and intact from 15000
        // on.
        shieldBrokenUntil.put(botId, System.currentTimeMillis() + 5000);
    }

    public void updateShieldStatus(Player owner, LivingEntity bot, TrainBotSettings s) {
        EntityEquipment eq = bot.getEquipment();
        if (eq == null) return;

        // The task calls this every tick, so a broken shield leaves the off hand at once. It
        // returns, raised again, when the 5 seconds end or the setting is switched back on.
        if (s.isShieldBlock() && !isShieldBroken(bot.getUniqueId())) {
            ItemStack offhand = eq.getItemInOffHand();
            // The shield is only replaced when missing, so an existing shield item is not swapped
            // out every tick.
            if (offhand == null || offhand.getType() != Material.SHIELD)
                eq.setItemInOffHand(new ItemStack(Material.SHIELD));
            nmsStartUsingShield(bot);
        } else {
            eq.setItemInOffHand(null);
            nmsStopUsingItem(bot);
        }
    }

    // ─────────────────────────────────────────────────────
    // ITEM HILFSMETHODE
    // ─────────────────────────────────────────────────────
    private ItemStack createArmor(Material mat, boolean blast) {
        ItemStack item = new ItemStack(mat);
        item.addEnchantment(Enchantment.UNBREAKING, 3);
        // Every piece gets Unbreaking III plus level IV of either Blast Protection or Protection.
        item.addEnchantment(blast ? Enchantment.BLAST_PROTECTION : Enchantment.PROTECTION, 4);
        return item;
    }

    // ─────────────────────────────────────────────────────
    // BOT AI -- FOLLOW + RANDOM MOVE + SPRUNG
    // ALLES per setVelocity()
    // ─────────────────────────────────────────────────────
    private void startBotTask() {
        // Runs every server tick, starting one tick after construction.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Iterates over a copy because getBot may call cleanupBotId and remove owners from
                // ownerToBot during the loop.
                for (UUID ownerId : new ArrayList<>(ownerToBot.keySet())) {
                    Player owner = Bukkit.getPlayer(ownerId);
                    // Bots of offline owners are left where they are and not updated.
                    if (owner == null) continue;
                    LivingEntity bot = getBot(owner);
                    if (bot == null) continue;
                    TrainBotSettings s = getSettings(owner);

                    // The shield is refreshed before the world checks, so it still updates while
                    // the bot is in a different world from its owner.
                    updateShieldStatus(owner, bot, s);

                    Location botLoc    = bot.getLocation();
                    Location targetLoc = owner.getLocation();
                    if (botLoc.getWorld() == null || targetLoc.getWorld() == null) continue;
                    if (!botLoc.getWorld().equals(targetLoc.getWorld())) continue;

                    double distance = botLoc.distance(targetLoc);
                    UUID   botId    = bot.getUniqueId();
                    // Each setVelocity below keeps this vertical speed, so steering does not
                    // cancel gravity, falling or jumps.
                    double velY     = bot.getVelocity().getY();
                    boolean isMoving = false;

                    // ── FOLLOW MODUS ─────────────────────────────────────
                    if (s.isFollow()) {
                        // Within 2.2 blocks the bot is left alone, so it stops short of the owner.
                        if (distance > 2.2) {
                            // Direkt in Spielerrichtung bewegen
                            Vector dir = targetLoc.toVector().subtract(botLoc.toVector()).normalize();
                            // The direction is normalised in 3D before its Y is replaced, so a
                            // height difference lowers the horizontal speed. Example: with the
                            // owner 4 blocks across and 3 above, the unit vector is 0.8 across,
                            // giving 0.224 blocks per tick instead of 0.28.
                            bot.setVelocity(dir.multiply(0.28).setY(velY));
                            rotateTowards(bot, targetLoc);
                            isMoving = true;
                        }
                        // Dropping the tick counter makes a later switch to random moving wait for
                        // a freshly rolled burst.
                        randomMoveTicks.remove(botId);

                    // ── RANDOM MOVE ──────────────────────────────────────
                    } else if (s.isRandomMove()) {
                        int ticks = randomMoveTicks.getOrDefault(botId, 0);
                        Vector moveDir = randomMoveDir.get(botId);
                        // During a burst the bot moves at 0.20 blocks per tick until its remaining
                        // ticks run out.
                        if (ticks > 0 && moveDir != null) {
                            bot.setVelocity(moveDir.clone().setY(velY));
                            // add changes botLoc itself, which has no effect here because distance
                            // was already computed from it.
                            rotateTowards(bot, botLoc.add(moveDir));
                            randomMoveTicks.put(botId, ticks - 1);
                            isMoving = true;
                        } else if (ThreadLocalRandom.current().nextInt(25) == 0) {
                            double angle = ThreadLocalRandom.current().nextDouble() * 2 * Math.PI;
                            moveDir = new Vector(Math.cos(angle), 0, Math.sin(angle)).multiply(0.20);
                            randomMoveDir.put(botId, moveDir);
                            randomMoveTicks.put(botId, ThreadLocalRandom.current().nextInt(40, 90));
                        } else {
                            // Between bursts the horizontal speed is zeroed and the vertical speed
                            // is kept.
                            bot.setVelocity(new Vector(0, velY, 0));
                        }
                    }

                    // ── SPRUNG ───────────────────────────────────────────
                    // Nur wenn der Bot sich bewegt und ein Block vor ihm ist.
                    if (isMoving) {
                        // Probes 0.6 blocks ahead along the facing direction. rotateTowards keeps
                        // pitch at 0, so this direction stays horizontal.
                        Vector fwd   = bot.getLocation().getDirection().multiply(0.6);
                        Block front  = bot.getLocation().add(fwd).getBlock();
                        Block head   = bot.getEyeLocation().add(fwd).getBlock();
                        // A solid block at foot level with free space at eye level is a one-block
                        // step. A wall two blocks high does not trigger a jump.
                        if (front.getType().isSolid() && !head.getType().isSolid()) {
                            // The block-below test also counts the bot as standing when isOnGround
                            // reports false.
                            boolean grounded = bot.isOnGround()
                                    || bot.getLocation().getBlock().getRelative(0, -1, 0).getType().isSolid();
                            // Only Y is replaced, so the horizontal speed set above is kept.
                            if (grounded)
                                bot.setVelocity(bot.getVelocity().setY(0.45));
                        }
                    }

                    // ── SCHAUEN ZUM SPIELER ──────────────────────────────
                    if (distance < 3.5 && !isMoving) rotateTowards(bot, targetLoc);
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Turns only the yaw toward the target and forces pitch to 0. Targets closer than 0.1 blocks
     * (squared length 0.01) are ignored, because a near-zero vector gives no usable heading.
     */
    private void rotateTowards(LivingEntity bot, Location target) {
        Vector dir = target.toVector().subtract(bot.getLocation().toVector());
        if (dir.lengthSquared() > 0.01) {
            Location loc = bot.getLocation();
            loc.setDirection(dir);
            bot.setRotation(loc.getYaw(), 0f);
        }
    }
}
