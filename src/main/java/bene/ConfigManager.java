/*
 * Reads text values from the plugin's configuration and turns them into Adventure components
 * written with & colour codes. Nothing is cached: every accessor calls plugin.getConfig() anew, so
 * after reload() the next call already sees the new file. Chat messages go through msg, whose
 * placeholder names a missing key. GUI texts go through raw and then color, which shows only a
 * short red marker for a missing key. isWorldAllowed checks a world name against the
 * allowed-worlds list, and an empty list lifts the restriction.
 */
package bene;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Zentrale Schnittstelle für alle Nachrichten und Konfigurationswerte.
 *
 * Änderungen an Texten, Pfaden oder Funktionsnamen müssen nur hier
 * und in der Konfiguration vorgenommen werden – nie direkt im Code.
 *
 * Alle Farbcodes verwenden &-Notation (z. B. "&aText").
 * Serialisierung erfolgt über LegacyComponentSerializer.
 */
public class ConfigManager {

    /**
     * Source of the configuration. cfg() asks it on every call instead of holding a
     * FileConfiguration, so no reference to an older config stays around after a reload.
     */
    private final trainbot plugin;

    public ConfigManager(trainbot plugin) {
        this.plugin = plugin;
    }

    /** Lädt die Konfigurationsdatei erneut von der Festplatte. */
    public void reload() { plugin.reloadConfig(); }

    // ----------------------------------------------------------------
    // BASIS-HELFER
    // ----------------------------------------------------------------

    private FileConfiguration cfg() { return plugin.getConfig(); }

    /**
     * Wandelt einen Legacy-Farbcode-String in ein Adventure Component um.
     * Wird für alle Spielernachrichten verwendet.
     */
    public Component color(String text) {
        // The & codes are read here: a string such as "&aText" becomes a component that reads
        // "Text" in green.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    /** Liest einen String-Wert aus der Config und wandelt die Farbcodes um. */
    public Component msg(String path) {
        // When the path is absent, the fallback also goes through color. A missing key
        // "messages.wrong-world" therefore shows the red text "[Missing config key:
        // messages.wrong-world]" in chat instead of failing.
        return color(cfg().getString(path, "&c[Missing config key: " + path + "]"));
    }

    /** Liest einen String-Wert aus der Config (ohne Farbumwandlung). */
    public String raw(String path) {
        // Returns the text with its & codes still in it. The fallback "&c[?]" turns into a red
        // "[?]" once passed to color, which is how every GUI accessor below uses it.
        return cfg().getString(path, "&c[?]");
    }

    /** Gibt die Liste der erlaubten Welten zurück. Leer = alle Welten erlaubt. */
    public List<String> getAllowedWorlds() {
        // Bukkit yields an empty list for a missing key, so leaving allowed-worlds out of the
        // config allows all worlds.
        return cfg().getStringList("allowed-worlds");
    }

    /**
     * Prüft ob eine Welt erlaubt ist.
     * Gibt true zurück wenn allowed-worlds leer ist (keine Einschränkung) oder
     * der Weltname in der Liste enthalten ist.
     */
    public boolean isWorldAllowed(String worldName) {
        List<String> allowed = getAllowedWorlds();
        // Matching is exact String equality: with ["world"] configured, "World" is rejected. The
        // list is read anew on every call.
        return allowed.isEmpty() || allowed.contains(worldName);
    }

    // ----------------------------------------------------------------
    // ALLGEMEINE NACHRICHTEN
    // ----------------------------------------------------------------

    public Component msgOnlyPlayers()     { return msg("messages.only-players"); }
    /**
     * Each message is looked up when requested, so reloaded texts apply to the next send without
     * recreating anything.
     */
    public Component msgWrongWorld()      { return msg("messages.wrong-world"); }
    public Component msgNoPermission()    { return msg("messages.no-permission"); }
    public Component msgTotemPrompt()     { return msg("messages.totem-prompt"); }
    public Component msgInvalidNumber()      { return msg("messages.invalid-number"); }
    /**
     * Both are used by the totem chat input in TrainBotGui. The range message answers a negative
     * number, and the plain one answers text that is no integer.
     */
    public Component msgInvalidNumberRange() { return msg("messages.invalid-number-range"); }

    // ----------------------------------------------------------------
    // GUI – TITEL UND STATUS-TEXTE
    // ----------------------------------------------------------------

    public Component guiTitle()               { return color(raw("gui.title")); }
    /**
     * GUI texts go through raw, so a missing key shows a red "[?]" in the item name or lore, not
     * the key's path as msg would.
     */
    public Component guiFillerName()          { return color(raw("gui.filler-name")); }
    public Component guiStatusLabel()         { return color(raw("gui.status-label")); }
    /**
     * TrainBotGui.statusLine joins these: the label followed by the on or off text, which is made
     * bold there.
     */
    public Component guiStatusOn()            { return color(raw("gui.status-on")); }
    public Component guiStatusOff()           { return color(raw("gui.status-off")); }
    public Component guiClickToggle()         { return color(raw("gui.click-toggle")); }
    public Component guiBookClick()           { return color(raw("gui.book-click")); }
    public Component guiArmorLabel()       { return color(raw("gui.armor-label")); }
    public Component guiEnchantLabel()     { return color(raw("gui.enchant-label")); }
    public Component guiArmorClick()       { return color(raw("gui.armor-click")); }
    /**
     * These value texts are appended directly after guiArmorLabel or guiEnchantLabel in the armor
     * lore, so any separating space has to be part of the label text.
     */
    public Component guiMaterialDiamond()   { return color(raw("gui.material-diamond")); }
    public Component guiMaterialNetherite() { return color(raw("gui.material-netherite")); }
    public Component guiEnchantBlast()      { return color(raw("gui.enchant-blast")); }
    public Component guiEnchantProtection() { return color(raw("gui.enchant-protection")); }

    // ----------------------------------------------------------------
    // GUI – RÜSTUNGS-NAMEN
    // ----------------------------------------------------------------

    public Component guiHelmetName()          { return color(raw("gui.helmet-name")); }
    /**
     * Names of the four armor items. The blast names below label the book slots beside them.
     */
    public Component guiChestplateName()      { return color(raw("gui.chestplate-name")); }
    public Component guiLeggingsName()        { return color(raw("gui.leggings-name")); }
    public Component guiBootsName()           { return color(raw("gui.boots-name")); }
    public Component guiBlastHelmetName()     { return color(raw("gui.blast-helmet-name")); }
    public Component guiBlastChestplateName() { return color(raw("gui.blast-chestplate-name")); }
    public Component guiBlastLeggingsName()   { return color(raw("gui.blast-leggings-name")); }
    public Component guiBlastBootsName()      { return color(raw("gui.blast-boots-name")); }

    // ----------------------------------------------------------------
    // GUI – TOTEM
    // ----------------------------------------------------------------

    public Component guiTotemName()          { return color(raw("gui.totem-name")); }
    /**
     * The amount label is followed either by guiTotemUnlimited, for a count of zero or less, or by
     * the count in yellow.
     */
    public Component guiTotemAmountLabel()   { return color(raw("gui.totem-amount-label")); }
    public Component guiTotemUnlimited()     { return color(raw("gui.totem-unlimited")); }
    public Component guiTotemClick()         { return color(raw("gui.totem-click")); }
    public Component guiTotemHint()          { return color(raw("gui.totem-hint")); }

    // ----------------------------------------------------------------
    // GUI – TOGGLE-FUNKTIONEN
    // ----------------------------------------------------------------

    public Component guiSlowFallName()   { return color(raw("gui.slow-fall-name")); }
    public Component guiSlowFallDesc()   { return color(raw("gui.slow-fall-desc")); }
    public Component guiGlowingName()    { return color(raw("gui.glowing-name")); }
    public Component guiGlowingDesc()    { return color(raw("gui.glowing-desc")); }
    public Component guiShieldName()     { return color(raw("gui.shield-name")); }
    public Component guiShieldDesc()     { return color(raw("gui.shield-desc")); }
    public Component guiRandomMoveName() { return color(raw("gui.random-move-name")); }
    public Component guiRandomMoveDesc() { return color(raw("gui.random-move-desc")); }
    public Component guiFollowName()     { return color(raw("gui.follow-name")); }
    public Component guiFollowDesc()     { return color(raw("gui.follow-desc")); }
    public Component guiFireResName()    { return color(raw("gui.fire-res-name")); }
    public Component guiFireResDesc()    { return color(raw("gui.fire-res-desc")); }

    // ----------------------------------------------------------------
    // GUI – AKTIONSBUTTONS
    // ----------------------------------------------------------------

    public Component guiDespawnName() { return color(raw("gui.despawn-name")); }
    /**
     * buttonItem leaves a lore off the item when it is blank as plain text, such as "" or only
     * colour codes. A missing key yields "[?]", which is still shown.
     */
    public Component guiDespawnLore() { return color(raw("gui.despawn-lore")); }
    public Component guiCloseName()   { return color(raw("gui.close-name")); }
    public Component guiCloseLore()   { return color(raw("gui.close-lore")); }
    public Component guiSpawnName()   { return color(raw("gui.spawn-name")); }
    public Component guiSpawnLore()   { return color(raw("gui.spawn-lore")); }
}
