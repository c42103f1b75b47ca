// Stand-in for Minecraft's VindicatorEntity: a mob with health, attack damage and follow range.
package net.minecraft;

public class class_1632 extends class_1308 {
    public class_1632() {
        super("vindicator", "Vindicator");
        attributes.put(class_5134.field_23716, new class_1324(24.0D));
        attributes.put(class_5134.field_23721, new class_1324(5.0D));
        attributes.put(class_5134.field_23717, new class_1324(12.0D));
        health = 24.0F;
    }
}
