/*
 * Culling boxes for renderers. transformedBox passes the eight corners of a box given in a model's
 * local space through a pose, so the result encloses the model as drawn, and places it at origin.
 * localAnalytic gives a box known in block offsets from origin, its far corner included as given.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderBounds {
    private RenderBounds() {
    }

    public static AABB localAnalytic(BlockPos origin, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return new AABB(origin.getX() + minX, origin.getY() + minY, origin.getZ() + minZ,
                origin.getX() + maxX, origin.getY() + maxY, origin.getZ() + maxZ);
    }

    public static AABB transformedBox(BlockPos origin, PoseStack pose, float minX, float minY, float minZ,
            float maxX, float maxY, float maxZ) {
        Matrix4f matrix = pose.last().pose();
        float[] low = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY};
        float[] high = {Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
        for (int corner = 0; corner < 8; corner++) {
            Vector3f point = matrix.transformPosition(new Vector3f(
                    (corner & 1) == 0 ? minX : maxX, (corner & 2) == 0 ? minY : maxY, (corner & 4) == 0 ? minZ : maxZ));
            float[] coordinates = {point.x, point.y, point.z};
            for (int axis = 0; axis < 3; axis++) {
                low[axis] = Math.min(low[axis], coordinates[axis]);
                high[axis] = Math.max(high[axis], coordinates[axis]);
            }
        }
        return new AABB(low[0], low[1], low[2], high[0], high[1], high[2]).move(origin);
    }
}
