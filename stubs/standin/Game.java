// Stand-in game: loads the mod as Fabric would, applies its mixins at RETURN, and runs one command a line from standard input.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_1132;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_355;
import net.minecraft.class_437;
import net.minecraft.class_458;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_897;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class Game {
    private record Injector(Class<?> target, String method, Object mixin, Method handler) {}

    private final class_310 client = class_310.method_1551();
    private final class_897 entityRenderer = new class_897();
    private final class_355 playerListHud = new class_355();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();
    private final List<Injector> injectors = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Game game = new Game(Path.of(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                game.run(line.trim());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    public Game(Path gameDir) throws Exception {
        FabricLoader.getInstance().gameDir = gameDir;
        JsonObject mod = readJson("fabric.mod.json");
        for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
            List<Object> instances = new ArrayList<>();
            for (JsonElement className : entry.getValue().getAsJsonArray()) {
                // Each entrypoint must name a class with a no-argument constructor here, while
                // Fabric also accepts Class::method and Class::field references.
                instances.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            }
            entrypoints.put(entry.getKey(), instances);
        }
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            loadMixins(readJson(config.getAsString()));
        }
        System.out.println("loaded mod " + mod.get("id").getAsString());
        for (Object main : entrypoints.getOrDefault("main", List.of())) ((ModInitializer) main).onInitialize();
        for (Object main : entrypoints.getOrDefault("client", List.of())) ((ClientModInitializer) main).onInitializeClient();
    }

    private static JsonObject readJson(String resource) throws Exception {
        try (InputStream in = Game.class.getResourceAsStream("/" + resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * @Mixin is kept in the class file only, so it is read with ASM, as Mixin itself does;
     * @Inject is read by reflection.
     */
    @SuppressWarnings("unchecked")
    private void loadMixins(JsonObject config) throws Exception {
        // Only the config's client list is read here, while Mixin also applies its mixins list
        // and, on a dedicated server, its server list.
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixinClass = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            ClassNode node = new ClassNode();
            try (InputStream in = mixinClass.getResourceAsStream(mixinClass.getSimpleName() + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            List<Type> targets = node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.equals(Type.getDescriptor(Mixin.class)))
                    .map(a -> (List<Type>) a.values.get(a.values.indexOf("value") + 1))
                    .findFirst().orElseThrow();
            Object mixin = mixinClass.getDeclaredConstructor().newInstance();
            for (Method handler : mixinClass.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) continue;
                handler.setAccessible(true);
                for (Type target : targets) {
                    // Targets are matched by exact method name here, while Mixin also accepts
                    // names with descriptors and wildcard patterns, which never match in this
                    // stub.
                    for (String targetMethod : inject.method()) {
                        injectors.add(new Injector(Class.forName(target.getClassName()), targetMethod, mixin, handler));
                    }
                }
            }
        }
    }

    /**
     * What Mixin makes of an @Inject at RETURN: each injector gets the target's arguments and the
     * value it returned, and the caller gets the value that the injectors leave.
     */
    private class_2561 withMixins(Object target, String method, class_2561 returned, Object... args) throws Exception {
        for (Injector injector : injectors) {
            if (!injector.target().isInstance(target) || !injector.method().equals(method)) continue;
            CallbackInfoReturnable<class_2561> cir = new CallbackInfoReturnable<>(method, true, returned);
            Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
            handlerArgs[args.length] = cir;
            injector.handler().invoke(injector.mixin(), handlerArgs);
            // Here every matching injector runs even after an earlier one has set a value, and the
            // next injector sees that value. Mixin instead returns at once when a cancellable
            // injector sets a return value.
            returned = cir.getReturnValue();
        }
        return returned;
    }

    private void run(String line) throws Exception {
        String command = line.split(" ", 2)[0];
        String arg = line.substring(command.length()).trim();
        switch (command) {
            case "join" -> join(arg.split(" ")[0], arg.contains(" ") ? arg.substring(arg.indexOf(' ') + 1) : "Player");
            case "press" -> {
                int code = keyCode(arg);
                KeyBindingHelper.KEYS.stream().filter(k -> k.code == code).forEach(class_304::press);
                tick(1);
            }
            case "tick" -> tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
            case "wait" -> Thread.sleep(Long.parseLong(arg));
            case "open" -> client.method_1507(arg.equals("controls") ? new class_458()
                    : ((ModMenuApi) entrypoints.get("modmenu").get(0)).getModConfigScreenFactory().create(client.field_1755));
            case "type" -> {
                class_342 field = (class_342) screen().children.stream().filter(w -> w instanceof class_342).findFirst().orElseThrow();
                field.setText(arg);
                field.setFocused(true);
            }
            case "key" -> screen().method_25404(new class_11908(keyCode(arg)));
            case "click" -> {
                class_339 widget = screen().children.stream().filter(w -> w.getMessage().getString().startsWith(arg))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no widget " + arg));
                if (!widget.field_22763) {
                    System.out.println("[" + widget.getMessage().getString() + "] is inactive");
                    return;
                }
                widget.onClick();
                System.out.println("clicked [" + widget.getMessage().getString() + "]");
            }
            case "scroll" -> screen().method_25401(class_310.WIDTH / 2.0, class_310.HEIGHT / 2.0, 0, Double.parseDouble(arg));
            case "render" -> screen().method_25394(new class_332(), 0, 0, 0);
            case "screen" -> System.out.println(client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName());
            case "nametag" -> {
                class_1657 player = new class_1657(arg, offlineUuid(arg));
                System.out.println(withMixins(entityRenderer, "method_62426", entityRenderer.method_62426(player), player).getString());
            }
            case "tab" -> {
                class_640 entry = new class_640(new GameProfile(offlineUuid(arg), arg));
                System.out.println(withMixins(playerListHud, "method_1918", playerListHud.method_1918(entry), entry).getString());
            }
            case "datagen" -> {
                FabricDataGenerator generator = new FabricDataGenerator();
                ((DataGeneratorEntrypoint) entrypoints.get("fabric-datagen").get(0)).onInitializeDataGenerator(generator);
                System.out.println("datagen: " + generator.packs.size() + " pack(s) created");
            }
            default -> System.out.println("unknown command " + command);
        }
    }

    private void join(String world, String name) {
        UUID uuid = offlineUuid(name);
        client.field_1724 = new class_746(name, uuid);
        client.field_1724.method_5808(0, 64, 0, 0, 0);
        client.server = null;
        if (world.equals("single")) {
            class_3218 serverWorld = new class_3218();
            class_3222 serverPlayer = new class_3222(name, uuid, serverWorld);
            serverPlayer.method_5808(0, 64, 0, 0, 0);
            client.server = new class_1132(serverWorld);
            client.server.method_3760().add(serverPlayer);
        }
        System.out.println(name + " joined " + (client.server != null ? "a singleplayer world" : "a multiplayer server"));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // End-of-tick listeners run before the open screen ticks here, the reverse of
            // Minecraft, where Fabric's end event fires after the screen's tick.
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners) listener.onEndTick(client);
            if (client.field_1755 != null) client.field_1755.method_25393();
        }
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    /**
     * GLFW gives printable keys their character's code; GLFW's class is not loaded, as that would
     * load its native library.
     */
    private static int keyCode(String key) {
        return switch (key.toUpperCase()) {
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "KP_ENTER" -> GLFW.GLFW_KEY_KP_ENTER;
            default -> key.toUpperCase().charAt(0);
        };
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
