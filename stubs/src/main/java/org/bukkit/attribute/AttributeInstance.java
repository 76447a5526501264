// Stand-in for the server API (org.bukkit.attribute.AttributeInstance): an attribute's base value.
package org.bukkit.attribute;

public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) { this.base = base; }

    public double getBaseValue() { return base; }
    public void setBaseValue(double v) { base = v; }
}
