// Stand-in for Minecraft's Screen: holds its widgets, is sized on init and draws its widgets last.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final List<class_339> children = new ArrayList<>();
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
    }

    public void init(class_310 client, int width, int height) {
        children.clear();
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.textRenderer;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public void method_25393() {
    }

    /**
     * This stub always returns false, while Minecraft's Screen closes itself on Escape and moves
     * focus on Tab and the arrow keys.
     */
    public boolean method_25404(class_11908 input) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.render(context);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
