// Stand-in for Minecraft's IntegratedServer: the singleplayer server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(class_3218 world) {
        super(world);
    }
}
