/*
 * Forwards drawing and culling bounds for the autosaw to static helpers in
 * LegacyMachineBlockEntityRenderer. For drawing, it first reads the block entity's animation
 * values for the current partial tick. The renderer keeps no state of its own, and the provider
 * context is not used.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.AutosawMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class AutosawMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<AutosawMachineBlockEntity> {
    public AutosawMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(AutosawMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Yaw, pitch and spin are read with partialTick so the saw moves smoothly between ticks.
        // The working flag and the client game time are passed along with them.
        LegacyMachineBlockEntityRenderer.renderAutosawMachine(
            machine.getBlockState(),
            partialTick,
            machine.autosawYaw(partialTick),
            machine.autosawPitch(partialTick),
            machine.autosawSpin(partialTick),
            machine.audioWorking(),
            machine.clientRenderGameTime(),
            poseStack,
            bufferSource,
            packedLight,
            packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(AutosawMachineBlockEntity machine) {
        // The bounds are computed from the position alone, so they are the same whatever the block
        // state.
        return LegacyMachineBlockEntityRenderer.autosawRenderBounds(machine.getBlockPos());
    }
}
