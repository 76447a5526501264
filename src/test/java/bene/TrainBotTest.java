/*
 * Drives the training bot end to end through console lines. Each test opens Bene's settings with
 * /train and clicks slot 50 to spawn the bot at Bene's position. It then uses click, move,
 * setblock, hit and tick lines and checks the bot's state or the printed entities output. The bot
 * is found through bot(), the first non-player living entity, so each test expects at most one bot
 * to be standing. Movement and the timed shield return need tick lines, which run the scheduler
 * and the stub's physics.
 */
package bene;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** The training bot: spawn, settings, movement, shield, totem, death and the owner's quit. */
class TrainBotTest extends PluginTest {

    /**
     * Slot 50 is the spawn button, and the bot appears exactly at Bene's spot, which is why the
     * next test expects a distance of 0.
     */
    private LivingEntity spawn() {
        run("Bene /train", "click Bene 50");
        return bot();
    }

    @Test
    void spawnDressesTheBotAndSpawnAgainOrDespawnReplacesIt() {
        LivingEntity bot = spawn();
        assertEquals(EntityType.MANNEQUIN, bot.getType());
        assertEquals(0, bot.getLocation().distance(bene.getLocation()));
        assertEquals("Bene", ((CraftLivingEntity) bot).getPlayerProfile().getName());
        assertFalse(bot.hasAI());
        assertFalse(bot.isCustomNameVisible());
        String entities = run("entities");
        for (String line : new String[] {
                "health 20.0/20.0",
                "  HEAD NETHERITE_HELMET {UNBREAKING=3, PROTECTION=4}",
                "  FEET NETHERITE_BOOTS {UNBREAKING=3, PROTECTION=4}",
                "  HAND TOTEM_OF_UNDYING",
                "  OFF_HAND SHIELD",
                "  effects [], using OFF_HAND"}) {
            assertTrue(entities.contains(line), line);
        }
        // A second spawn click must replace the bot, not add one: still one mob, with a new id,
        // and the old bot dead.
        run("click Bene 50");
        assertEquals(1, server.getMobs().size());
        assertNotEquals(bot.getUniqueId(), bot().getUniqueId());
        assertTrue(bot.isDead());
        LivingEntity unloaded = bot();
        server.removeEntity(unloaded); // its chunk unloads: the server finds it no more for a tick
        run("tick");
        server.addEntity(unloaded);
        // After the bot was missing for a tick, remove (slot 48) is clicked twice. The second
        // click finds no bot, and neither click may log a SEVERE record.
        String despawn = run("click Bene 48", "click Bene 48");
        assertNull(bot());
        assertFalse(despawn.contains("SEVERE"), despawn);
    }

    @Test
    void settingsReachTheStandingBot() {
        spawn();
        // The clicks reach the standing bot at once: the entities print right after them already
        // shows the new boots and effects, without a tick.
        String worn = run("click Bene 37", "click Bene 38", "click Bene 15", "click Bene 16", "click Bene 34", "entities");
        assertTrue(worn.contains("  FEET DIAMOND_BOOTS {UNBREAKING=3, BLAST_PROTECTION=4}"));
        assertTrue(worn.contains("  effects [SLOW_FALLING, GLOWING, FIRE_RESISTANCE]"));
        // Slot 16 again drops GLOWING, and slot 24 takes the shield away, so no hand is in use;
        // clicking slot 24 once more restores both.
        String changed = run("click Bene 16", "click Bene 24", "entities");
        assertTrue(changed.contains("  OFF_HAND -\n  effects [SLOW_FALLING, FIRE_RESISTANCE], using -"), changed);
        assertTrue(run("click Bene 24", "entities").contains("  OFF_HAND SHIELD\n  effects [SLOW_FALLING, FIRE_RESISTANCE], using OFF_HAND"));
    }

    @Test
    void followWalksOverAStepToItsOwnerAndFacesThem() {
        LivingEntity bot = spawn();
        // Slot 33 turns following on. Bene moves 8 blocks along +x, and stone is set at x 3, y 64
        // in the path, so after 40 ticks the bot must have crossed the step. It must stop 1.5 to
        // 2.2 blocks short, back at y 64, facing +x, which is yaw -90 (yaw 90 looks along -x).
        run("click Bene 33", "close Bene", "move Bene 8.5 64 0.5", "setblock world 3 64 0 STONE", "tick 40");
        double distance = bot.getLocation().distance(bene.getLocation());
        assertTrue(distance > 1.5 && distance <= 2.2, "distance " + distance);
        assertEquals(64, bot.getLocation().getY());
        assertEquals(-90, bot.getLocation().getYaw(), 1);
    }

    @Test
    void idleBotFacesItsOwnerAndRandomWalkMovesIt() {
        LivingEntity bot = spawn();
        // Bene now stands straight along +z from the bot, so after one tick an idle bot faces yaw
        // 0.
        run("close Bene", "move Bene 0.5 64 3", "tick");
        assertEquals(0, bot.getLocation().getYaw(), 1);
        // Slot 25 turns random walk on; after 250 ticks the bot must have left its spawn point 0.5
        // 64 0.5.
        run("Bene /train", "click Bene 25", "close Bene", "tick 250");
        assertNotEquals(0, bot.getLocation().distance(new org.bukkit.Location(bot.getWorld(), 0.5, 64, 0.5)));
    }

    @Test
    void shieldBlocksHitsButNoFallAndAnAxeBreaksItForFiveSeconds() {
        LivingEntity bot = spawn();
        // Fall damage on the bot is not cancelled, so the shield covers only hits.
        assertFalse(server.getPluginManager().callEvent(new EntityDamageEvent(bot, DamageCause.FALL)).isCancelled());
        // The velocity set here must be zero after the blocked hit.
        bot.setVelocity(new Vector(0.3, 0, 0));
        String blocked = run("hit Bene DIAMOND_SWORD 5");
        assertTrue(blocked.contains("(sound ITEM_SHIELD_BLOCK") && blocked.contains("hit on MANNEQUIN cancelled"));
        assertEquals(20, bot.getHealth());
        assertEquals(0, bot.getVelocity().lengthSquared());

        // An axe breaks the shield. Its 5 damage goes through (20 to 15), the shield is gone after
        // the next tick, and 101 ticks in, past five seconds at 20 ticks a second, it is back.
        assertTrue(run("hit Bene NETHERITE_AXE 5").contains("(sound ITEM_SHIELD_BREAK"));
        assertEquals(15, bot.getHealth());
        assertTrue(run("tick", "entities").contains("  OFF_HAND -\n  effects [], using -"));
        assertTrue(run("tick 100", "entities").contains("  OFF_HAND SHIELD\n  effects [], using OFF_HAND"));
    }

    @Test
    void totemSavesTheBotAndASecondLethalHitBeforeTheNextTickKillsIt() {
        // Before the spawn, slot 22 asks for the totem count and chat answers 1. The tick reopens
        // the settings, so slot 24 can turn the shield off and slot 16 can turn glowing on.
        run("Bene /train", "click Bene 22", "Bene 1", "tick", "click Bene 24", "click Bene 16");
        LivingEntity bot = spawn();
        // The hit takes health from 20 to 0, and the totem in the hand saves the bot at 1.
        assertTrue(run("hit Bene DIAMOND_SWORD 20").contains("is saved by a totem"));
        assertTrue(run("Bene /train", "inv Bene").contains("Anzahl: Unbegrenzt"));
        // The stub's rescue clears every effect, so GLOWING after the tick is put back by the
        // plugin, as is the totem in the hand.
        assertTrue(run("tick", "entities").contains("  HAND TOTEM_OF_UNDYING\n  OFF_HAND -\n  effects [GLOWING]"));

        // This lethal hit is saved by the totem given back to the hand. The next hit comes before
        // any tick can give another one, so the bot dies with no drops and 0 experience.
        run("hit Bene DIAMOND_SWORD 20");
        assertTrue(run("hit Bene DIAMOND_SWORD 5").contains("MANNEQUIN dies: drops [], exp 0"));
        assertTrue(bot.isDead());
        // Removing after a death must not log SEVERE, and a fresh spawn must still work.
        assertFalse(run("click Bene 48").contains("SEVERE"));
        run("click Bene 50");
        assertNotNull(bot());
    }

    @Test
    void quitRemovesTheOwnersBot() {
        LivingEntity bot = spawn();
        // Quit closes Bene's inventory, fires PlayerQuitEvent and removes Bene; the bot must go
        // with its owner.
        run("quit Bene");
        assertTrue(bot.isDead());
        assertNull(bot());
    }
}
