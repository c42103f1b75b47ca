// Stand-in for Minecraft's Entity: type, name, UUID, position, yaw and pitch, custom name.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public final String type;
    private final class_2561 name;
    private final UUID uuid;
    private double x, y, z;
    private float yaw, pitch;
    private class_2561 customName;

    public class_1297(String type, String name, UUID uuid) {
        this.type = type;
        this.name = class_2561.method_43470(name);
        this.uuid = uuid;
    }

    public class_2561 method_5477() {
        return customName != null ? customName : name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    /**
     * The tickDelta argument is ignored in this stub; Minecraft's Entity uses it to interpolate
     * yaw and pitch.
     */
    public class_243 method_5828(float tickDelta) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void method_5665(class_2561 customName) {
        this.customName = customName;
    }

    /**
     * The flag is dropped in this stub, while Minecraft's Entity stores it.
     */
    public void method_5880(boolean visible) {
    }
}
