// Stand-in for Minecraft's MinecraftClient: the player, the open screen and, in singleplayer, the integrated server.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 320;
    private static final class_310 INSTANCE = new class_310();

    public final class_327 textRenderer = new class_327();
    public class_746 field_1724;
    public class_437 field_1755;
    public class_1132 server;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /**
     * Unlike Minecraft's client, this stub does not tell the old screen it is removed, and it
     * never replaces null with a title screen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) return;
        screen.init(this, WIDTH, HEIGHT);
        for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners) {
            listener.afterInit(this, screen, WIDTH, HEIGHT);
        }
    }

    public boolean method_1496() {
        return server != null;
    }

    public class_1132 method_1576() {
        return server;
    }
}
