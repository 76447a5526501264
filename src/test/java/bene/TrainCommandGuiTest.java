/*
 * Checks the settings commands and inventory through console lines. /train and /bot open the same
 * 54-slot settings inventory, while the console and players without permission only get a message.
 * Edits to config.yml on disk take effect after a reload, for both the allowed worlds and the
 * title. Clicks toggle items in place and are cancelled, and the totem count is read from chat.
 */
package bene;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

/** /train, /bot, the settings inventory and ConfigManager. */
class TrainCommandGuiTest extends PluginTest {

    /**
     * Prints the item text of slot i in Bene's open inventory; this throws NullPointerException
     * when no inventory is open or the slot is empty.
     */
    private String slot(int i) { return bene.getOpenInventory().getItem(i).toString(); }

    @Test
    void enableWritesConfigAndBothCommandsOpenTheSettings() {
        // Enabling alone must write the default config under plugins/TrainBot in the temp folder.
        assertTrue(new File(dir, "plugins/TrainBot/config.yml").isFile());
        for (String cmd : new String[] {"train", "bot"}) {
            run("Bene /" + cmd);
            Inventory inv = bene.getOpenInventory();
            assertEquals(54, inv.getSize());
            assertTrue(run("inv Bene").startsWith("Inventory \"TrainBot Einstellungen\""));
            // The holder must hand back this very inventory, not an equal copy.
            assertSame(inv, inv.getHolder().getInventory());
            run("close Bene");
        }
    }

    @Test
    void consoleAndDeniedPlayersGetTheirMessage() {
        // A line that starts with / runs as the console, which gets the players-only message.
        assertTrue(run("/train").contains("-> CONSOLE: Dieser Befehl kann nur von Spielern benutzt werden."));
        // With trainbot.use revoked, /bot answers with the no-permission text and opens nothing.
        assertTrue(run("perm Bene trainbot.use false", "Bene /bot").contains("-> Bene: Dazu hast du keine Berechtigung."));
        assertNull(bene.getOpenInventory());
    }

    @Test
    void configChangedOnDiskCountsAfterReload() throws Exception {
        Path config = dir.toPath().resolve("plugins/TrainBot/config.yml");
        // Only arena is allowed, and the title changes; the &8 color code drops out of the plain
        // printed title.
        Files.writeString(config, Files.readString(config)
                .replace("allowed-worlds: []", "allowed-worlds: [arena]")
                .replace("&8TrainBot Einstellungen", "&8Bot-Menü"));
        // A reload makes the disk edits count without enabling again.
        plugin.getConfigManager().reload();

        assertTrue(run("Bene /train").contains("-> Bene: In dieser Welt ist der Trainingsbot nicht erlaubt."));
        assertNull(bene.getOpenInventory());
        // Bene, in world, is refused until he is an operator, so operators pass the world check.
        assertTrue(run("op Bene", "Bene /train", "inv Bene").contains("Inventory \"Bot-Menü\""));
        run("join Alex arena", "Alex /train");
        // Alex is not an operator, so his open inventory proves that arena is read as allowed.
        assertNotNull(server.player("Alex").getOpenInventory());
    }

    @Test
    void inventoryShowsEverySettingWithConfigTexts() {
        run("Bene /train");
        String inv = run("inv Bene");
        // A text missing from the config would show up as one of these bracketed markers.
        assertFalse(inv.contains("[Missing config key") || inv.contains("[?]"), inv);
        // Each item prints as its material, then its name and lore lines joined by " | ", with
        // blank lines left empty; the newline after slot 49 proves it has no lore.
        for (String line : new String[] {
                "10: NETHERITE_HELMET | Helm |  | Material: Netherit | Verzauberung: Schutz IV |  | Klicken: Diamant/Netherit wechseln",
                "11: BOOK | Explosionsschutz: Helm |  | Status: AUS |  | Klicken: Explosionsschutz an/aus",
                "22: TOTEM_OF_UNDYING | Totem der Unsterblichkeit |  | Anzahl: Unbegrenzt |  | Klicken: Anzahl im Chat eingeben | 0 = unbegrenzt",
                "24: SHIELD | Schild |  | Status: AN |  | Der Bot blockt mit einem Schild. | Klicken zum Umschalten",
                "33: MINECART | Folgen |  | Status: AUS |  | Der Bot läuft dir hinterher. | Klicken zum Umschalten",
                "48: REDSTONE | Bot entfernen | Entfernt deinen Trainingsbot.",
                "49: BARRIER | Schließen\n",
                "50: SLIME_BALL | Bot spawnen | Spawnt den Bot an deiner Position."}) {
            assertTrue(inv.contains(line), line);
        }
        assertTrue(inv.contains("53: GRAY_STAINED_GLASS_PANE"));
        // Filler panes such as slot 53 leave no slot empty.
        for (int i = 0; i < 54; i++) assertNotNull(bene.getOpenInventory().getItem(i));
    }

    @Test
    void clicksSwitchSettingsInTheOpenInventoryAndMoveNothing() {
        // A second command over an open GUI must leave the new one working.
        run("Bene /train", "Bene /bot");
        // Slot 10 switches the helmet to diamond and plays the equip sound to Bene.
        assertTrue(run("click Bene 10").contains("(Bene hears ITEM_ARMOR_EQUIP_DIAMOND)"));
        assertTrue(slot(10).startsWith("DIAMOND_HELMET | Helm |  | Material: Diamant | Verzauberung: Schutz IV"));
        // Blast protection on turns the book into an enchanted book and swaps the helmet's
        // enchantment.
        run("click Bene 11");
        assertTrue(slot(11).startsWith("ENCHANTED_BOOK | Explosionsschutz: Helm |  | Status: AN"));
        assertTrue(slot(10).contains("Verzauberung: Explosionsschutz IV"));
        // Each toggle must change its own item, and no "takes" line may appear, because the stub
        // server removes the item on any click that is not cancelled.
        for (int s : new int[] {15, 16, 24, 25, 33, 34}) {
            String before = slot(s);
            assertFalse(run("click Bene " + s).contains("takes"));
            assertNotEquals(before, slot(s));
        }
        // After one click each, the shield reads off and slot 34 reads on.
        assertTrue(slot(24).contains("Status: AUS"));
        assertTrue(slot(34).contains("Status: AN"));
        run("click Bene 49");
        assertNull(bene.getOpenInventory());
    }

    @Test
    void totemCountIsAskedInChat() {
        run("Bene /train");
        // Slot 22 closes the settings and asks for the count in chat.
        assertTrue(run("click Bene 22").contains("-> Bene: Gib die Anzahl der Totems im Chat ein"));
        assertNull(bene.getOpenInventory());
        // A non-number is answered and kept out of chat, and it ends the prompt, so the next
        // message is normal chat.
        String bad = run("Bene zwei", "Bene hallo");
        assertTrue(bad.contains("-> Bene: Das ist keine gültige Zahl."));
        assertFalse(bad.contains("<Bene> zwei"));
        assertTrue(bad.contains("<Bene> hallo"), "the prompt ends after bad input");
        assertTrue(run("Bene /train", "click Bene 22", "Bene -1").contains("-> Bene: Die Zahl muss 0 oder größer sein."));

        // A valid count is kept out of chat, and the settings stay closed until the next tick
        // reopens them showing 3.
        assertFalse(run("Bene /train", "click Bene 22", "Bene 3").contains("<Bene> 3"));
        assertNull(bene.getOpenInventory());
        run("tick");
        assertTrue(slot(22).contains("Anzahl: 3"));
    }
}
