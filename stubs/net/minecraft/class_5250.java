// Stand-in for Minecraft's MutableText: keeps its string and appended parts; getString() joins them (styles are not drawn here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String string;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String string) {
        this.string = string;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /**
     * This stub ignores the formatting, and the two methods below ignore theirs too, while
     * Minecraft's MutableText merges them into its style.
     */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(string);
        for (class_2561 sibling : siblings) builder.append(sibling.getString());
        return builder.toString();
    }
}
