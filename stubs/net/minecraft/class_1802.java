// Stand-in for Minecraft's Items: the items the practice bot's kits use.
package net.minecraft;

/**
 * Each item is a bare record of its name with no registry behind it, so two items with the same
 * name compare equal, unlike Minecraft's Item objects, which compare by identity.
 */
public class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air");
    public static final class_1792 field_8371 = new class_1792("iron_sword");
    public static final class_1792 field_8802 = new class_1792("diamond_sword");
    public static final class_1792 field_22022 = new class_1792("netherite_sword");
    public static final class_1792 field_8556 = new class_1792("diamond_axe");
    public static final class_1792 field_49814 = new class_1792("mace");
    public static final class_1792 field_8102 = new class_1792("bow");
    public static final class_1792 field_8107 = new class_1792("arrow");
    public static final class_1792 field_8255 = new class_1792("shield");
    public static final class_1792 field_8301 = new class_1792("end_crystal");
    public static final class_1792 field_8436 = new class_1792("splash_potion");
    public static final class_1792 field_8463 = new class_1792("golden_apple");
    public static final class_1792 field_8069 = new class_1792("tnt_minecart");
    public static final class_1792 field_8805 = new class_1792("diamond_helmet");
    public static final class_1792 field_8058 = new class_1792("diamond_chestplate");
    public static final class_1792 field_8348 = new class_1792("diamond_leggings");
    public static final class_1792 field_8285 = new class_1792("diamond_boots");
    public static final class_1792 field_22027 = new class_1792("netherite_helmet");
    public static final class_1792 field_22028 = new class_1792("netherite_chestplate");
    public static final class_1792 field_22029 = new class_1792("netherite_leggings");
    public static final class_1792 field_22030 = new class_1792("netherite_boots");
}
