// Stand-in for Minecraft's PlayerEntity: a sent message is printed as a chat line.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {
    public class_1657(String name, UUID uuid) {
        super("player", name, uuid);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[chat] " + message.getString());
    }
}
