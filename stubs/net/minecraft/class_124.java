// Stand-in for Minecraft's Formatting: prints as the section sign and its code.
package net.minecraft;

public enum class_124 {
    field_1067('l'), field_1080('7'), field_1075('b'), field_1078('9'), field_1068('f'), field_1056('o');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
