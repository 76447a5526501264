/*
 * Shows each player a 54-slot settings inventory and turns clicks on fixed slots into changes of
 * that player's TrainBotSettings. The manager's applyArmor and applyEffects then push the settings
 * to the bot, and the GUI is redrawn. open registers the inventory in openInventories so
 * refreshIfOpen and later clicks can find it, and onClose drops that entry. The totem count goes
 * through chat: a totem click marks the player in waitingForTotem and closes the GUI. The next
 * chat message is then parsed, stored on the main thread, and the GUI is reopened.
 */
package bene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Öffnet und verwaltet das Einstellungs-Inventar für einen Spieler.
 *
 * Das Inventar hat 54 Slots (6 Reihen). Jeder anklickbare Slot regelt
 * genau eine Bot-Eigenschaft. Änderungen wirken sofort auf den aktiven Bot.
 */
public class TrainBotGui implements Listener {

    private final trainbot      plugin;
    /**
     * Supplies the per-player TrainBotSettings that clicks change and applies them to the bot.
     * plugin is needed to schedule the chat result onto the main thread.
     */
    private final TrainBotManager manager;
    private final ConfigManager  cfg;

    // Inventare, die gerade offen sind (UUID des Spielers → Inventar)
    private final Map<UUID, Inventory> openInventories = new HashMap<>();

    // Spieler, die gerade auf Totem-Eingabe warten
    private final Set<UUID> waitingForTotem = ConcurrentHashMap.newKeySet();

    // --- Slot-Konstanten ---
    // Rüstung: Spalte 1 (Slot 10, 19, 28, 37) = Helm/Brust/Beine/Schuhe
    //          Spalte 2 (Slot 11, 20, 29, 38) = Blast Protection dazu (Bücher)
    private static final int SLOT_HELMET          = 10;
    /**
     * Slots count row by row across 9 columns, so slot = row * 9 + column. For example, 10 is row
     * 1, column 1, and each book sits one slot to the right of its armor piece.
     */
    private static final int SLOT_HELM_BOOK       = 11;
    private static final int SLOT_CHEST           = 19;
    private static final int SLOT_CHEST_BOOK      = 20;
    private static final int SLOT_LEGS            = 28;
    private static final int SLOT_LEGS_BOOK       = 29;
    private static final int SLOT_BOOTS           = 37;
    private static final int SLOT_BOOTS_BOOK      = 38;

    // Totem (mittig)
    private static final int SLOT_TOTEM           = 22;

    // Effekte Reihe 1 (Slots 15-16)
    private static final int SLOT_SLOW_FALL       = 15;
    /**
     * 15 and 16 are row 1, columns 6 and 7. The next effects sit one row lower at 24 and 25, and
     * the modes one row lower again at 33 and 34.
     */
    private static final int SLOT_GLOWING         = 16;

    // Effekte Reihe 2 (Slots 24-25)
    private static final int SLOT_SHIELD          = 24;
    private static final int SLOT_RANDOM_MOVE     = 25;

    // Modi-Reihe: Folgen und Feuerresistenz
    private static final int SLOT_FOLLOW          = 33;
    private static final int SLOT_FIRE_RES        = 34;

    // Aktionsbuttons (unterste Reihe)
    private static final int SLOT_DESPAWN         = 48;
    /**
     * The last row starts at 45, so 48 to 50 are its middle three columns.
     */
    private static final int SLOT_CLOSE           = 49;
    private static final int SLOT_SPAWN           = 50;

    public TrainBotGui(trainbot plugin, TrainBotManager manager, ConfigManager cfg) {
        this.plugin  = plugin;
        this.manager = manager;
        this.cfg     = cfg;
    }

    // ----------------------------------------------------------------
    // ÖFFNEN / AKTUALISIEREN
    // ----------------------------------------------------------------

    public void open(Player player) {
        // The holder must exist before the inventory because createInventory takes it.
        // setInventory then links it back so getInventory returns this inventory.
        PlayerGuiHolder holder = new PlayerGuiHolder(player.getUniqueId());
        // 54 slots make six rows of nine, which the slot constants above assume.
        Inventory inv = Bukkit.createInventory(holder, 54, cfg.guiTitle());
        holder.setInventory(inv);
        // The inventory is registered before openInventory. If that call closes a GUI already
        // open, onClose removes only the old inventory and leaves this new entry in place.
        openInventories.put(player.getUniqueId(), inv);
        fillInventory(inv, player);
        player.openInventory(inv);
    }

    /**
     * Aktualisiert den Item-Inhalt eines bereits offenen GUI ohne es zu schließen.
     * Wird aufgerufen wenn sich der Status einer Bot-Funktion geändert hat.
     */
    public void refreshIfOpen(Player player) {
        // A missing entry means no GUI of this player is registered, and nothing is redrawn.
        Inventory inv = openInventories.get(player.getUniqueId());
        if (inv != null) fillInventory(inv, player);
    }

    private void fillInventory(Inventory inv, Player player) {
        // Cleared first because fillEmpty fills only empty slots, so nothing of an earlier fill stays.
        inv.clear();
        // Settings are fetched on every fill, so each redraw shows the values as they are now.
        TrainBotSettings s = manager.getSettings(player);

        // Rüstungsspalte 1 + 2 (Bücher für Blast Protection)
        inv.setItem(SLOT_HELMET,   armorItem(cfg.guiHelmetName(),    s.isHelmetDiamond(), s.isHelmetBlast(), "HELMET"));
        // Each book shows the same blast flag that its armor item's enchant line shows, so both
        // slots change together after a book click.
        inv.setItem(SLOT_HELM_BOOK,  bookItem(cfg.guiBlastHelmetName(),     s.isHelmetBlast()));

        inv.setItem(SLOT_CHEST,      armorItem(cfg.guiChestplateName(),  s.isChestDiamond(), s.isChestBlast(), "CHESTPLATE"));
        inv.setItem(SLOT_CHEST_BOOK, bookItem(cfg.guiBlastChestplateName(), s.isChestBlast()));

        inv.setItem(SLOT_LEGS,       armorItem(cfg.guiLeggingsName(),    s.isLegsDiamond(), s.isLegsBlast(), "LEGGINGS"));
        inv.setItem(SLOT_LEGS_BOOK,  bookItem(cfg.guiBlastLeggingsName(),   s.isLegsBlast()));

        inv.setItem(SLOT_BOOTS,      armorItem(cfg.guiBootsName(),       s.isBootsDiamond(), s.isBootsBlast(), "BOOTS"));
        inv.setItem(SLOT_BOOTS_BOOK, bookItem(cfg.guiBlastBootsName(),      s.isBootsBlast()));

        // Totem
        inv.setItem(SLOT_TOTEM, totemItem(s.getTotemCount()));

        // Effekte
        inv.setItem(SLOT_SLOW_FALL,   toggleItem(Material.FEATHER,        cfg.guiSlowFallName(),   s.isSlowFalling(), cfg.guiSlowFallDesc()));
        inv.setItem(SLOT_GLOWING,     toggleItem(Material.SPECTRAL_ARROW, cfg.guiGlowingName(),    s.isGlowing(),     cfg.guiGlowingDesc()));
        inv.setItem(SLOT_SHIELD,      toggleItem(Material.SHIELD,         cfg.guiShieldName(),     s.isShieldBlock(), cfg.guiShieldDesc()));
        inv.setItem(SLOT_RANDOM_MOVE, toggleItem(Material.POTION,         cfg.guiRandomMoveName(), s.isRandomMove(), cfg.guiRandomMoveDesc()));
        inv.setItem(SLOT_FOLLOW,      toggleItem(Material.MINECART,       cfg.guiFollowName(),     s.isFollow(),      cfg.guiFollowDesc()));
        inv.setItem(SLOT_FIRE_RES,    toggleItem(Material.FLINT_AND_STEEL, cfg.guiFireResName(),   s.isFireRes(),     cfg.guiFireResDesc()));

        // Aktionsbuttons
        inv.setItem(SLOT_DESPAWN, buttonItem(Material.REDSTONE,  cfg.guiDespawnName(), cfg.guiDespawnLore()));
        inv.setItem(SLOT_CLOSE,   buttonItem(Material.BARRIER,   cfg.guiCloseName(),   cfg.guiCloseLore()));
        inv.setItem(SLOT_SPAWN,   buttonItem(Material.SLIME_BALL, cfg.guiSpawnName(),  cfg.guiSpawnLore()));

        // Leere Slots mit grauem Glas füllen
        fillEmpty(inv);
    }

    // ----------------------------------------------------------------
    // ITEM-BUILDER (alle Farb-Strings kommen aus ConfigManager)
    // ----------------------------------------------------------------

    private ItemStack armorItem(Component name, boolean isDiamond, boolean isBlast, String suffix) {
        // The material name is built from text. For example, isDiamond false with suffix
        // "CHESTPLATE" gives "NETHERITE_CHESTPLATE". Material.valueOf throws
        // IllegalArgumentException for a name without a matching constant, so the suffix must name
        // a real armor piece.
        String matName = (isDiamond ? "DIAMOND_" : "NETHERITE_") + suffix;
        Material mat   = Material.valueOf(matName);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();

        meta.displayName(noItalic(name));
        // Lore layout: blank line, material line, enchant line, blank line, click hint. Labels and
        // values are joined with append.
        meta.lore(List.of(
            Component.empty(),
            noItalic(cfg.guiArmorLabel().append(isDiamond ? cfg.guiMaterialDiamond() : cfg.guiMaterialNetherite())),
            noItalic(cfg.guiEnchantLabel().append(isBlast ? cfg.guiEnchantBlast() : cfg.guiEnchantProtection())),
            Component.empty(),
            noItalic(cfg.guiArmorClick())
        ));
        // Hides the armor's attribute lines and any enchantment list, so the tooltip shows just
        // the lore above.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack bookItem(Component name, boolean enabled) {
        // A glinting enchanted book marks blast protection as on, and a plain book marks it as
        // off.
        ItemStack item = new ItemStack(enabled ? Material.ENCHANTED_BOOK : Material.BOOK);
        ItemMeta meta  = item.getItemMeta();

        meta.displayName(noItalic(name));
        meta.lore(List.of(
            Component.empty(),
            noItalic(statusLine(enabled)),
            Component.empty(),
            noItalic(cfg.guiBookClick())
        ));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack totemItem(int count) {
        ItemStack item = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta meta  = item.getItemMeta();

        meta.displayName(noItalic(cfg.guiTotemName()));

        Component amount;
        // Zero or less reads as unlimited: 0 shows the unlimited text, while 3 shows a yellow "3".
        // The resurrect handler sets the count to 0 after the last totem, so from then on it shows
        // as unlimited.
        if (count <= 0) {
            amount = cfg.guiTotemUnlimited();
        } else {
            amount = Component.text(String.valueOf(count), NamedTextColor.YELLOW);
        }

        meta.lore(List.of(
            Component.empty(),
            noItalic(cfg.guiTotemAmountLabel().append(amount)),
            Component.empty(),
            noItalic(cfg.guiTotemClick()),
            noItalic(cfg.guiTotemHint())
        ));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack toggleItem(Material mat, Component name, boolean enabled, Component desc) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();

        meta.displayName(noItalic(name));
        meta.lore(List.of(
            Component.empty(),
            noItalic(statusLine(enabled)),
            Component.empty(),
            noItalic(desc),
            noItalic(cfg.guiClickToggle())
        ));
        // Keeps attribute lines, such as those of the shield or potion icons, out of the tooltip.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack buttonItem(Material mat, Component name, Component lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();
        meta.displayName(noItalic(name));
        // Leere Lore wird nicht gesetzt.
        if (!PlainTextComponentSerializer.plainText().serialize(lore).isBlank()) {
            // Reached only if the plain text has a non-space character. A lore of only colour
            // codes, such as "&7", serializes to an empty string and is left out too.
            meta.lore(List.of(noItalic(lore)));
        }
        item.setItemMeta(meta);
        return item;
    }

    private void fillEmpty(Inventory inv) {
        // One pane, built once per fill, is placed into every empty slot.
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta    = filler.getItemMeta();
        meta.displayName(noItalic(cfg.guiFillerName()));
        filler.setItemMeta(meta);

        // Only null slots get the pane, so every item placed before this call keeps its slot. In
        // the end all 54 slots hold an item.
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) inv.setItem(i, filler);
        }
    }

    /**
     * Setzt den Adventure-Italic-Dekorationsstatus explizit auf false.
     * Adventure rendert Lore/Namen standardmäßig kursiv – ohne diesen Aufruf
     * erscheinen alle Texte im GUI schräg.
     */
    private Component noItalic(Component c) {
        return c.decoration(TextDecoration.ITALIC, false);
    }

    /** Baut eine Statuszeile: "Status: EIN" / "Status: AUS" mit Farbe aus der Config. */
    private Component statusLine(boolean enabled) {
        Component status = enabled ? cfg.guiStatusOn() : cfg.guiStatusOff();
        // Bold is applied only to the on or off word. The label keeps whatever style its config
        // text gives it.
        return cfg.guiStatusLabel().append(status.decorate(TextDecoration.BOLD));
    }

    // ----------------------------------------------------------------
    // GUI-KLICK-VERARBEITUNG
    // ----------------------------------------------------------------

    /**
     * Eigener InventoryHolder, der die UUID des Spielers trägt,
     * damit das GUI eindeutig erkannt wird.
     */
    private static class PlayerGuiHolder implements InventoryHolder {
        /**
         * Owner of the GUI. onClick ignores clicks from anyone else, and onClose uses this UUID as
         * the openInventories key.
         */
        private final UUID playerId;
        private Inventory inventory;
        PlayerGuiHolder(UUID playerId) { this.playerId = playerId; }
        public UUID getPlayerId() { return playerId; }
        @NotNull
        @Override public Inventory getInventory() { return inventory; }
        public void setInventory(Inventory inv) { this.inventory = inv; }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The pattern match both filters and binds: an inventory whose holder is not a
        // PlayerGuiHolder returns at once and stays untouched.
        if (!(e.getInventory().getHolder() instanceof PlayerGuiHolder holder)) return;

        // Cancelled before the player and owner checks, so every click in this view is blocked.
        // This includes clicks and shift-clicks in the player's own inventory below, so no item
        // can be taken out or put in.
        e.setCancelled(true); // Verhindert das Entnehmen von Items

        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (!holder.getPlayerId().equals(player.getUniqueId())) return;

        // Raw slots 0 to 53 belong to this GUI. Higher numbers belong to the player's own
        // inventory; they match no case and run only the final apply and redraw.
        int slot          = e.getRawSlot();
        TrainBotSettings s = manager.getSettings(player);
        Inventory inv      = openInventories.get(player.getUniqueId());

        // A null entry means the GUI is no longer registered, so the click changes nothing.
        if (inv == null) return;

        // ── Rüstung ──
        boolean armorChanged = true;
        // Clicking an armor piece flips it between diamond and netherite. Any other slot clears
        // armorChanged, so the equip sound plays only for these four.
        switch(slot) {
            case SLOT_HELMET    -> s.setHelmetDiamond(!s.isHelmetDiamond());
            case SLOT_CHEST     -> s.setChestDiamond(!s.isChestDiamond());
            case SLOT_LEGS      -> s.setLegsDiamond(!s.isLegsDiamond());
            case SLOT_BOOTS     -> s.setBootsDiamond(!s.isBootsDiamond());
            default             -> armorChanged = false;
        }
        if (armorChanged) player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_DIAMOND, 1.0f, 1.2f);

        // ── Bücher (Blast Protection an/aus) ──
        switch(slot) {
            // Books flip only the blast flag. The armor item's enchant line and the bot's armor
            // are updated by the shared apply and redraw at the end.
            case SLOT_HELM_BOOK  -> s.setHelmetBlast(!s.isHelmetBlast());
            case SLOT_CHEST_BOOK -> s.setChestBlast(!s.isChestBlast());
            case SLOT_LEGS_BOOK  -> s.setLegsBlast(!s.isLegsBlast());
            case SLOT_BOOTS_BOOK -> s.setBootsBlast(!s.isBootsBlast());
        }

        // ── Totem – Chat-Eingabe (early return, GUI wird danach neu geöffnet) ──
        if (slot == SLOT_TOTEM) {
            // Marked before closing, so the next chat message is already captured. The close fires
            // onClose, which unregisters this inventory, and the chat handler later opens a new
            // one.
            waitingForTotem.add(player.getUniqueId());
            player.closeInventory();
            player.sendMessage(cfg.msgTotemPrompt());
            // Skips the apply and redraw below. The count is applied only once the chat input
            // arrives.
            return;
        }

        // ── Effekte ──
        switch(slot) {
            // Each slot flips one flag, and the change reaches the bot through applyEffects below.
            case SLOT_SLOW_FALL   -> s.setSlowFalling(!s.isSlowFalling());
            case SLOT_GLOWING     -> s.setGlowing(!s.isGlowing());
            case SLOT_SHIELD      -> s.setShieldBlock(!s.isShieldBlock());
            case SLOT_RANDOM_MOVE -> s.setRandomMove(!s.isRandomMove());
            case SLOT_FOLLOW      -> s.setFollow(!s.isFollow());
            case SLOT_FIRE_RES    -> s.setFireRes(!s.isFireRes());
        }

        // ── Aktionsbuttons ──
        switch(slot) {
            // Despawn redraws and returns before applyArmor and applyEffects. Close returns
            // without any redraw because the view is gone.
            case SLOT_DESPAWN -> { manager.despawnBot(player); fillInventory(inv, player); return; }
            case SLOT_CLOSE   -> { player.closeInventory(); return; }
            // Spawn falls through, so the bot it spawns then gets armor and effects applied from
            // the settings below.
            case SLOT_SPAWN   -> manager.spawnOrRespawnBot(player);
        }

        // Every click that gets here, a filler pane included, reapplies armor and effects from the
        // settings. The redraw comes last so the items show the values just changed.
        manager.applyArmor(player, s);
        manager.applyEffects(player, s);
        fillInventory(inv, player); // Anzeige aktualisieren
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (!(e.getInventory().getHolder() instanceof PlayerGuiHolder holder)) return;
        // Keyed by the holder's UUID, so the entry is removed even when the closing player differs
        // from the owner; only this inventory's entry, so a GUI opened over it stays registered.
        openInventories.remove(holder.getPlayerId(), e.getInventory());
    }

    // ----------------------------------------------------------------
    // TOTEM-EINGABE VIA CHAT
    // ----------------------------------------------------------------

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // AsyncPlayerChatEvent can fire off the main thread. waitingForTotem is a concurrent set,
        // so it can be read here while the click handler writes it.
        Player p = e.getPlayer();
        if (!waitingForTotem.contains(p.getUniqueId())) return;

        // Cancelled so the typed number is not broadcast as chat.
        e.setCancelled(true);
        // The wait ends with this one message whatever it holds. After an invalid entry, the
        // player must click the totem again.
        waitingForTotem.remove(p.getUniqueId());

        try {
            // Surrounding spaces are trimmed, so " 5 " gives 5. Input such as "5.5", "abc" or a
            // value beyond int range throws NumberFormatException and gets the invalid-number
            // message.
            int val = Integer.parseInt(e.getMessage().trim());
            // Only negatives are rejected. 0 is accepted, and totemItem shows it as unlimited.
            if (val < 0) {
                p.sendMessage(cfg.msgInvalidNumberRange());
                return;
            }
            // Einstellungen, applyArmor und open() müssen auf dem Haupt-Thread laufen.
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The settings are fetched inside the task so the write happens on the main
                // thread. open then draws a fresh GUI with the new count.
                TrainBotSettings s = manager.getSettings(p);
                s.setTotemCount(val);
                manager.applyArmor(p, s);
                open(p);
            });
        } catch (NumberFormatException ex) {
            p.sendMessage(cfg.msgInvalidNumber());
        }
    }
}
