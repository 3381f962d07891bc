/*
 * Decides whether an entity whose drawing reaches past its own box is drawn: the renderer hands
 * the box its drawing fills, and the entity is drawn when the camera is near enough to that box
 * (64 blocks per block of its size, at least 64) and the box is in view. Where the drawing has a
 * far-reaching part (a beam), the distance is judged by the body's box alone and the view by the
 * whole drawing's box.
 */
package com.torrezo.hbm.client.render;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public final class EntityRenderBounds {
    private static final double VIEW_BLOCKS_PER_SIZE = 64.0D;

    private EntityRenderBounds() {
    }

    public static boolean shouldRender(Entity entity, AABB bounds, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return shouldRender(entity, bounds, bounds, frustum, cameraX, cameraY, cameraZ);
    }

    public static boolean shouldRender(Entity entity, AABB bounds, AABB bodyBounds, Frustum frustum,
            double cameraX, double cameraY, double cameraZ) {
        double size = Math.max(1.0D, Math.max(bodyBounds.maxX - bodyBounds.minX,
                Math.max(bodyBounds.maxY - bodyBounds.minY, bodyBounds.maxZ - bodyBounds.minZ)));
        double reach = size * VIEW_BLOCKS_PER_SIZE;
        double dx = (bodyBounds.minX + bodyBounds.maxX) / 2.0D - cameraX;
        double dy = (bodyBounds.minY + bodyBounds.maxY) / 2.0D - cameraY;
        double dz = (bodyBounds.minZ + bodyBounds.maxZ) / 2.0D - cameraZ;
        return dx * dx + dy * dy + dz * dz < reach * reach && frustum.isVisible(bounds);
    }

    /** The cube of half-width radius around a point. */
    public static AABB radius(double x, double y, double z, double radius) {
        return new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
    }
}
