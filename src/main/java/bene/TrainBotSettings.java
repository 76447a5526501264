/*
 * Holds one player's bot options: armour material and enchantment per slot, potion effects, shield
 * use and movement mode. TrainBotManager reads these flags when it equips and moves the bot. Every
 * flag starts false except the shield, which starts on.
 */
package bene;

public class TrainBotSettings {

    /**
     * True selects diamond for that slot; false selects netherite.
     */
    private boolean helmetDiamond   = false;
    private boolean chestDiamond    = false;
    private boolean legsDiamond     = false;
    private boolean bootsDiamond    = false;

    /**
     * True selects Blast Protection IV; false selects Protection IV.
     */
    private boolean helmetBlast     = false;
    private boolean chestBlast      = false;
    private boolean legsBlast       = false;
    private boolean bootsBlast      = false;

    /**
     * Each true flag adds its effect when applyEffects runs, so a change only shows on the next
     * call.
     */
    private boolean slowFalling     = false;
    private boolean glowing         = false;
    private boolean fireRes         = false;

    /**
     * The manager checks this every tick, so a change shows without reapplying the armour.
     */
    private boolean shieldBlock     = true;
    /**
     * The manager does not read this counter. The bot always gets a single totem in its main hand.
     */
    private int     totemCount      = 0;

    /**
     * Follow wins: the manager wanders only when follow is false, so with both set the bot
     * follows.
     */
    private boolean randomMove      = false;
    private boolean follow          = false;

    // Getter & Setter

    public boolean isHelmetDiamond()            { return helmetDiamond; }
    public void setHelmetDiamond(boolean v)     { this.helmetDiamond = v; }

    public boolean isChestDiamond()             { return chestDiamond; }
    public void setChestDiamond(boolean v)      { this.chestDiamond = v; }

    public boolean isLegsDiamond()              { return legsDiamond; }
    public void setLegsDiamond(boolean v)       { this.legsDiamond = v; }

    public boolean isBootsDiamond()             { return bootsDiamond; }
    public void setBootsDiamond(boolean v)      { this.bootsDiamond = v; }

    public boolean isHelmetBlast()              { return helmetBlast; }
    public void setHelmetBlast(boolean v)       { this.helmetBlast = v; }

    public boolean isChestBlast()               { return chestBlast; }
    public void setChestBlast(boolean v)        { this.chestBlast = v; }

    public boolean isLegsBlast()                { return legsBlast; }
    public void setLegsBlast(boolean v)         { this.legsBlast = v; }

    public boolean isBootsBlast()               { return bootsBlast; }
    public void setBootsBlast(boolean v)        { this.bootsBlast = v; }

    public boolean isSlowFalling()              { return slowFalling; }
    public void setSlowFalling(boolean v)       { this.slowFalling = v; }

    public boolean isGlowing()                  { return glowing; }
    public void setGlowing(boolean v)           { this.glowing = v; }

    public boolean isFireRes()                  { return fireRes; }
    public void setFireRes(boolean v)           { this.fireRes = v; }

    public boolean isShieldBlock()              { return shieldBlock; }
    public void setShieldBlock(boolean v)       { this.shieldBlock = v; }

    public int getTotemCount()                  { return totemCount; }
    public void setTotemCount(int v)            { this.totemCount = v; }

    public boolean isRandomMove()               { return randomMove; }
    public void setRandomMove(boolean v)        { this.randomMove = v; }

    public boolean isFollow()                   { return follow; }
    public void setFollow(boolean v)            { this.follow = v; }
}
