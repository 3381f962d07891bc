// Stand-in for Minecraft's Axis: rotations about the unit axes.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * Lambdas take degrees here; Minecraft's Axis lambdas take radians.
 */
@FunctionalInterface
public interface Axis {
    Axis XP = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    Axis YP = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    Axis YN = degrees -> new Quaternionf().rotationY((float) Math.toRadians(-degrees));
    Axis ZP = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));
    Axis ZN = degrees -> new Quaternionf().rotationZ((float) -Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
