/*
 * Hands drawing of the precision assembler to LegacyMachineBlockEntityRenderer along with the
 * whole block entity. Its culling box is the machine's own bounds merged with the bounds of the
 * machine's icon render snapshot. Everything the machine draws, including the icon, therefore
 * stays visible when any of it is on screen.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public final class PrecisionAssemblerMachineBlockEntityRenderer
    implements LongRangeBlockEntityRenderer<PrecisionAssemblerMachineBlockEntity> {
    public PrecisionAssemblerMachineBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            PrecisionAssemblerMachineBlockEntity machine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Passes the whole block entity instead of selected values, so the helper reads whatever
        // machine state it needs.
        LegacyMachineBlockEntityRenderer.renderPrecisionAssemblerMachine(
            machine,
            partialTick,
            poseStack,
            bufferSource,
            packedLight,
            packedOverlay
        );
    }

    @Override
    public AABB getRenderBoundingBox(PrecisionAssemblerMachineBlockEntity machine) {
        // Machine bounds are computed from the snapshot's state, not from getBlockState, so they
        // match the state the icon was captured with.
        AABB machineBounds = LegacyMachineBlockEntityRenderer.precisionAssemblerRenderBounds(
            machine.getBlockPos(),
            machine.precisionIconRenderSnapshot().state()
        );
        // minmax returns the smallest box holding both boxes, so the culling box also covers the
        // icon's area.
        return machineBounds.minmax(machine.precisionIconRenderSnapshot().bounds());
    }
}
