/*
 * Draws the radgen machine through LegacyMachineBlockEntityRenderer, passing the block state,
 * partial tick, whether the machine is on, and its client game time. The culling box comes from
 * the same helper, using position and block state.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.RadgenMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class RadgenMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<RadgenMachineBlockEntity> {
    public RadgenMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            RadgenMachineBlockEntity machine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // radgenOn is read each frame, so switching the machine on or off shows in the next frame
        // drawn.
        LegacyMachineBlockEntityRenderer.renderRadgenMachine(
            machine.getBlockState(),
            partialTick,
            machine.radgenOn(),
            machine.clientRenderGameTime(),
            poseStack,
            bufferSource,
            packedLight,
            packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(RadgenMachineBlockEntity machine) {
        // Both position and state are passed, so the box can follow the machine's orientation.
        return LegacyMachineBlockEntityRenderer.radgenRenderBounds(machine.getBlockPos(), machine.getBlockState());
    }
}
