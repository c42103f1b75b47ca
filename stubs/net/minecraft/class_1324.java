// Stand-in for Minecraft's EntityAttributeInstance: its base value.
package net.minecraft;

public class class_1324 {
    public double value;

    public class_1324(double value) {
        this.value = value;
    }

    public void method_6192(double value) {
        this.value = value;
    }
}
