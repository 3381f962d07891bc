/*
 * Draws the pyro oven through LegacyMachineBlockEntityRenderer, passing the block state, the
 * machine's interpolated animation value and light sampled at the block above. The culling box
 * comes from the same helper, using position and block state.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.PyroOvenMachineBlockEntity;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class PyroOvenMachineBlockEntityRenderer implements LongRangeBlockEntityRenderer<PyroOvenMachineBlockEntity> {
    public PyroOvenMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            PyroOvenMachineBlockEntity machine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Light is sampled one block above the machine. With no level attached, the packed light
        // given by the renderer is used instead. Both values go to the helper, so it gets the
        // sampled light and the block's own light.
        int worldLight = machine.getLevel() == null
            ? packedLight
            : LevelRenderer.getLightColor(machine.getLevel(), machine.getBlockPos().above(1));
        LegacyMachineBlockEntityRenderer.renderPyroOvenMachine(
            machine.getBlockState(),
            machine.pyroAnimation(partialTick),
            worldLight,
            poseStack,
            bufferSource,
            packedLight,
            packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(PyroOvenMachineBlockEntity machine) {
        // Bounds take the block state as well as the position, so the box can follow the oven's
        // facing.
        return LegacyMachineBlockEntityRenderer.pyroOvenRenderBounds(machine.getBlockPos(), machine.getBlockState());
    }
}
