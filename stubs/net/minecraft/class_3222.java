// Stand-in for Minecraft's ServerPlayerEntity: a player in a server world.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    private final class_3218 world;

    public class_3222(String name, UUID uuid, class_3218 world) {
        super(name, uuid);
        this.world = world;
    }

    public class_3218 method_51469() {
        return world;
    }
}
