// Stand-in for Minecraft's ServerWorld: prints each spawned entity at the end of the server's task.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_3218 extends class_1937 {
    private final List<class_1297> spawned = new ArrayList<>();

    /**
     * This stub returns true even for a repeated UUID, while Minecraft's ServerWorld refuses a
     * second entity with the same UUID.
     */
    public boolean method_8649(class_1297 entity) {
        spawned.add(entity);
        return true;
    }

    public void reportSpawned() {
        for (class_1297 entity : spawned) {
            StringBuilder line = new StringBuilder("[world] spawned " + entity.type + " \"" + entity.method_5477().getString() + "\""
                    + String.format(" at %.1f %.1f %.1f yaw %.1f", entity.method_23317(), entity.method_23318(), entity.method_23321(), entity.method_36454()));
            if (entity instanceof class_1309 living) {
                line.append(" health ").append(living.health);
                for (Map.Entry<String, class_1324> attribute : living.attributes.entrySet()) {
                    line.append(' ').append(attribute.getKey()).append(' ').append(attribute.getValue().value);
                }
                living.equipment.forEach((slot, stack) -> line.append(' ').append(slot.name).append(' ').append(stack.item().name()));
            }
            if (entity instanceof class_1308 mob) {
                line.append(" target ").append(mob.target == null ? "none" : mob.target.method_5477().getString());
            }
            System.out.println(line);
        }
        spawned.clear();
    }
}
