/*
 * Registers two key bindings in one category, then polls them at the end of every client tick, one
 * opening the settings screen and the other cycling the preferred display mode, saving it and
 * announcing it in chat. It also adds a button to every class_458 screen after it initializes,
 * opening the same settings screen with that screen passed to it. The bindings live in static
 * fields because the tick callback reads them after onInitializeClient returns.
 */
package Jallerix.pvparenatiertagger.client;

import Jallerix.pvparenatiertagger.Pvparenatiertagger;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_458;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class PvparenatiertaggerClient implements ClientModInitializer {

    /**
     * Assigned once in onInitializeClient before the tick callback is registered, so the callback
     * never reads them unset.
     */
    private static class_304 cycleKeyBinding;
    private static class_304 menuKeyBinding;

    @Override
    public void onInitializeClient() {
        class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655("pvparenatiertagger", "controls"));

        // Enter = cycle mode
        cycleKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.pvparenatiertagger.cycle",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_ENTER,
                category
        ));

        // P = open settings screen
        menuKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.pvparenatiertagger.menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                category
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (menuKeyBinding.method_1436()) {
                // The current screen, field_1755, is passed to the new screen's constructor.
                client.method_1507(new PvparenatiertaggerScreen(client.field_1755));
            }

            if (cycleKeyBinding.method_1436()) {
                // The mode is cycled and saved before it is read back, so the message names the
                // new mode: null means best across all modes, "ALL" means every tier, anything
                // else is shown by name.
                Pvparenatiertagger.cyclePreferredMode();
                Pvparenatiertagger.saveConfig();
                String mode = Pvparenatiertagger.getPreferredMode();
                String msg;
                if (mode == null) {
                    msg = "§a[PVP] §fShowing best tier across all modes";
                } else if ("ALL".equals(mode)) {
                    msg = "§a[PVP] §fShowing §ball tiers";
                } else {
                    msg = "§a[PVP] §fShowing tier for §e" + mode;
                }
                // The chat message is skipped while field_1724 is null, but the mode change is
                // still saved.
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470(msg), false);
                }
            }
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // The 200-wide button's x is width/2 - 100, centring it, and its y is height/2 + 65;
            // e.g. a 400 by 300 screen puts it at x 100, y 215.
            if (screen instanceof class_458) {
                Screens.getButtons(screen).add(
                    class_4185.method_46430(
                        class_2561.method_43470("DoomX1 Tiers"),
                        btn -> client.method_1507(new PvparenatiertaggerScreen(screen))
                    ).method_46434(
                        screen.field_22789 / 2 - 100,
                        screen.field_22790 / 2 + 65,
                        200, 20
                    ).method_46431()
                );
            }
        });
    }
}
