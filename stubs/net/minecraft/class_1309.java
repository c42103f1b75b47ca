// Stand-in for Minecraft's LivingEntity: health, attributes and equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_1309 extends class_1297 {
    public final Map<String, class_1324> attributes = new LinkedHashMap<>();
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public float health = 20.0F;

    public class_1309(String type, String name, UUID uuid) {
        super(type, name, uuid);
    }

    public class_1324 method_5996(String attribute) {
        return attributes.get(attribute);
    }

    /**
     * This stub stores the value as given, while Minecraft's LivingEntity clamps health between
     * zero and its maximum.
     */
    public void method_6033(float health) {
        this.health = health;
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }
}
