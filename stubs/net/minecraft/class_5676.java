// Stand-in for Minecraft's CyclingButtonWidget: shows "option: value"; a click moves to the next value and calls back.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_339 {
    private final Builder<T> builder;
    private final class_2561 optionText;
    private final UpdateCallback<T> callback;
    private T value;

    private class_5676(Builder<T> builder, class_2561 optionText, UpdateCallback<T> callback) {
        super(optionText);
        this.builder = builder;
        this.optionText = optionText;
        this.callback = callback;
        setValue(builder.initial);
    }

    public static <T> Builder<T> method_32606(Function<T, class_2561> valueToText, T initial) {
        return new Builder<>(valueToText, initial);
    }

    public static Builder<Boolean> method_32614(boolean initial) {
        return method_32606((Boolean on) -> class_2561.method_43470(on ? "ON" : "OFF"), initial).method_32624(true, false);
    }

    private void setValue(T value) {
        this.value = value;
        method_25355(class_2561.method_43470(optionText.getString() + ": " + builder.valueToText.apply(value).getString()));
    }

    @Override
    public void onClick() {
        // This stub only cycles forward, while Minecraft's widget steps backward when Shift is
        // held.
        setValue(builder.values.get((builder.values.indexOf(value) + 1) % builder.values.size()));
        callback.onValueChange(this, value);
    }

    public interface UpdateCallback<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, class_2561> valueToText;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, class_2561> valueToText, T initial) {
            this.valueToText = valueToText;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        /**
         * Position and size are dropped in this stub, while Minecraft's builder gives them to the
         * widget.
         */
        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, UpdateCallback<T> callback) {
            return new class_5676<>(this, optionText, callback);
        }
    }
}
