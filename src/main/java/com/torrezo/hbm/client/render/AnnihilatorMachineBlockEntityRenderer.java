/*
 * Forwards both drawing and culling bounds to static helpers in LegacyMachineBlockEntityRenderer,
 * passing only the block's state and position. The renderer keeps no state of its own, and the
 * provider context is not used.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class AnnihilatorMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<AnnihilatorMachineBlockEntity> {
    public AnnihilatorMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(AnnihilatorMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        LegacyMachineBlockEntityRenderer.renderAnnihilatorMachine(machine.getBlockState(), poseStack, bufferSource, packedLight, packedOverlay);
    }

    @Override
    public AABB getRenderBoundingBox(AnnihilatorMachineBlockEntity machine) {
        // The bounds depend on the core position and the block state, so the helper can take
        // account of the machine's orientation.
        return LegacyMachineBlockEntityRenderer.annihilatorRenderBounds(machine.getBlockPos(), machine.getBlockState());
    }
}
