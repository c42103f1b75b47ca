// Stand-in for Minecraft's MobEntity: persistence, loot pick-up and target.
package net.minecraft;

import java.util.UUID;

public class class_1308 extends class_1309 {
    public class_1309 target;

    public class_1308(String type, String name) {
        super(type, name, UUID.randomUUID());
    }

    public void method_5971() {
    }

    public void method_5952(boolean canPickUpLoot) {
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }
}
