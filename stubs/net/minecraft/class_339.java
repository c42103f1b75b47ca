// Stand-in for Minecraft's ClickableWidget: keeps its message, active flag and focus, and draws as [message].
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    private class_2561 message;
    private boolean focused;

    protected class_339(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public abstract void onClick();

    /**
     * Prints the message in brackets instead of drawing it, and passes no text renderer.
     */
    public void render(class_332 context) {
        context.method_25303(null, "[" + message.getString() + "]", 0, 0, 0xFFFFFFFF);
    }
}
