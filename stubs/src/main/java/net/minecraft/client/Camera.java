// Stand-in for Minecraft's Camera: where the client looks from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position = Vec3.ZERO;

    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();

    public org.joml.Quaternionf rotation() {
        return rotation;
    }

    public Vec3 getPosition() {
        return position;
    }
}
