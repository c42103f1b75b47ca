// Stand-in for Minecraft's TextFieldWidget: keeps its text; a click focuses it.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(message);
    }

    public void method_47404(class_2561 placeholder) {
    }

    public String method_1882() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onClick() {
        setFocused(true);
    }
}
