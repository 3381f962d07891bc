/*
 * Decides whether an entity whose drawing reaches past its own box is drawn: the renderer hands
 * the box its drawing fills, and the entity is drawn when the camera is near enough to that box
 * (64 blocks per block of its size, at least 64) and the box is in view.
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
        double size = Math.max(1.0D, Math.max(bounds.maxX - bounds.minX, Math.max(bounds.maxY - bounds.minY, bounds.maxZ - bounds.minZ)));
        double reach = size * VIEW_BLOCKS_PER_SIZE;
        double dx = (bounds.minX + bounds.maxX) / 2.0D - cameraX;
        double dy = (bounds.minY + bounds.maxY) / 2.0D - cameraY;
        double dz = (bounds.minZ + bounds.maxZ) / 2.0D - cameraZ;
        return dx * dx + dy * dy + dz * dz < reach * reach && frustum.isVisible(bounds);
    }
}
