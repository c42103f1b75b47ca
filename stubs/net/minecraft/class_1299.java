// Stand-in for Minecraft's EntityType: creates its entity.
package net.minecraft;

import java.util.function.Supplier;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1632> field_6117 = new class_1299<>(class_1632::new);

    private final Supplier<T> factory;

    private class_1299(Supplier<T> factory) {
        this.factory = factory;
    }

    /**
     * This stub ignores the world and spawn reason, while Minecraft's EntityType passes the world
     * to the new entity.
     */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory.get();
    }
}
