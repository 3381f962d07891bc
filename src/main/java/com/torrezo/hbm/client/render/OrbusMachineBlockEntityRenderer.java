/*
 * Hands all drawing of the Orbus machine to LegacyMachineBlockEntityRenderer, passing the
 * machine's fill level, fluid colour and client game time as arguments. The culling box comes from
 * the same helper, based on position and block state.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class OrbusMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<OrbusMachineBlockEntity> {
    public OrbusMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            OrbusMachineBlockEntity machine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Passes partial tick and client game time separately, so the helper gets both per-frame
        // and time-based input. Fill fraction and fluid colour are read fresh each frame.
        LegacyMachineBlockEntityRenderer.renderOrbusMachine(
            machine.getBlockState(),
            partialTick,
            machine.fillFraction(),
            machine.fluidColor(),
            machine.clientRenderGameTime(),
            poseStack,
            bufferSource,
            packedLight,
            packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(OrbusMachineBlockEntity machine) {
        // Passes the block state with the position, so the box can depend on the machine's
        // orientation.
        return LegacyMachineBlockEntityRenderer.orbusRenderBounds(machine.getBlockPos(), machine.getBlockState());
    }
}
