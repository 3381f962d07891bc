/*
 * A block entity renderer for a machine whose model reaches well beyond its own block. The host
 * culls a block entity by its render box, which is only its own block unless the renderer says
 * otherwise, so each such renderer must give the box of the model it draws.
 */
package com.torrezo.hbm.client.render;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface LongRangeBlockEntityRenderer<T extends BlockEntity> extends BlockEntityRenderer<T> {
    @Override
    AABB getRenderBoundingBox(T blockEntity);
}
