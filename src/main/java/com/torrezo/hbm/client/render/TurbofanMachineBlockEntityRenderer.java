/*
 * Delegates turbofan drawing and culling to shared static helpers. Only per-frame values are
 * passed: the spin interpolated for partialTick and the block state.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class TurbofanMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<TurbofanMachineBlockEntity> {
    public TurbofanMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TurbofanMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The afterburner level is reduced to a flag that is true for any level above zero.
        LegacyMachineBlockEntityRenderer.renderTurbofanMachine(
                machine.getBlockState(),
                machine.turbofanSpin(partialTick),
                machine.turbofanAfterburner() > 0,
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(TurbofanMachineBlockEntity machine) {
        // The bounds depend on both position and block state, so any orientation handling lives in
        // the helper.
        return LegacyMachineBlockEntityRenderer.turbofanRenderBounds(machine.getBlockPos(), machine.getBlockState());
    }
}
