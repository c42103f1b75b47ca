// Stand-in for Minecraft's MinecraftServer: runs a task, then its world reports what spawned.
package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    public final class_3218 world;
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer(class_3218 world) {
        this.world = world;
    }

    public void execute(Runnable task) {
        task.run();
        world.reportSpawned();
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
