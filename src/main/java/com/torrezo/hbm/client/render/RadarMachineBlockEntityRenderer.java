/*
 * Draws the radar through LegacyMachineBlockEntityRenderer, passing the block state and the
 * radar's rotation for this frame. The culling box is also built by that helper from the block
 * position.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class RadarMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<RadarMachineBlockEntity> {
    public RadarMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            RadarMachineBlockEntity machine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // radarRotation is given partialTick, so the dish angle is taken between ticks each frame
        // rather than stepping once per tick.
        LegacyMachineBlockEntityRenderer.renderRadarMachine(
            machine.getBlockState(),
            machine.radarRotation(partialTick),
            poseStack,
            bufferSource,
            packedLight,
            packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(RadarMachineBlockEntity machine) {
        // Only the position is passed, so the box does not change with the block state.
        return LegacyMachineBlockEntityRenderer.radarRenderBounds(machine.getBlockPos());
    }
}
