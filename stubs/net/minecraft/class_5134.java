// Stand-in for Minecraft's EntityAttributes: the attributes by name.
package net.minecraft;

public class class_5134 {
    public static final String field_23716 = "max_health";
    public static final String field_23721 = "attack_damage";
    public static final String field_23717 = "follow_range";
}
