// Stand-in for Minecraft's EntityRenderer: the name shown above an entity is its name.
package net.minecraft;

public class class_897 {
    public class_2561 method_62426(class_1297 entity) {
        return entity.method_5477();
    }
}
