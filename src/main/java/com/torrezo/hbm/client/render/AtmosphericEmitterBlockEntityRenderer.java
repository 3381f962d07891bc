/*
 * Draws the atmospheric emitter as a static base drawn through a shared mesh cache, plus a fan
 * redrawn each frame and spun about the vertical axis. Both models are registered in
 * registerAdditionalModels. render places the model with this class's own applyLegacyWorldPose,
 * which differs from the compressor's by rotating about the block centre. The fan is then rotated
 * inside a nested pose by the block entity's interpolated fan angle.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.AtmosphericEmitterBlock;
import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Renders the atmospheric emitter: a cached static base plus a fan model rotated about the
 * vertical axis by {@link AtmosphericEmitterBlockEntity#fan}.
 */
public final class AtmosphericEmitterBlockEntityRenderer
        implements LongRangeBlockEntityRenderer<AtmosphericEmitterBlockEntity> {

    private static final ModelResourceLocation BASE = MachineModelRenderer.standalone("block/machine_atmo_emitter_base");
    private static final ModelResourceLocation FAN = MachineModelRenderer.standalone("block/machine_atmo_emitter_fan");

    /**
     * The base mesh is shared by all emitters. The fan stays uncached because its angle changes
     * every frame.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();

    public AtmosphericEmitterBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Both models must be registered here for the lookups in render to find them.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(BASE);
        event.register(FAN);
    }

    @Override
    public void render(AtmosphericEmitterBlockEntity emitter, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = emitter.getBlockState();
        // States without FACING draw nothing instead of letting getValue throw.
        if (!state.hasProperty(AtmosphericEmitterBlock.FACING)) {
            return;
        }
        poseStack.pushPose();
        applyLegacyWorldPose(poseStack, state.getValue(AtmosphericEmitterBlock.FACING));
        STATIC_MESHES.render(BASE, poseStack, state, packedLight, packedOverlay);
        poseStack.pushPose();
        // The fan turns about the origin left by applyLegacyWorldPose with no pivot offset, unlike
        // the compressor fan.
        poseStack.mulPose(Axis.YN.rotationDegrees(emitter.fan(partialTick)));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(FAN), poseStack, bufferSource, state,
                packedLight, packedOverlay);
        poseStack.popPose();
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(AtmosphericEmitterBlockEntity emitter) {
        // A 3x3 footprint that is 3 blocks tall, shorter than the compressor and tower boxes.
        return new AABB(emitter.getBlockPos().getX() - 1, emitter.getBlockPos().getY(), emitter.getBlockPos().getZ() - 1,
                    emitter.getBlockPos().getX() + 2, emitter.getBlockPos().getY() + 3, emitter.getBlockPos().getZ() + 2);
    }

    /**
     * The legacy block-entity coordinate frame: origin-corner model-local coordinates, each facing
     * rotated by a quarter turn about the block's vertical centreline.
     */
    static void applyLegacyWorldPose(PoseStack poseStack, Direction facing) {
        // This moves to the block centre so that each quarter turn keeps the model over the same
        // block.
        poseStack.translate(0.5, 0.0, 0.5);
        switch (facing) {
            case NORTH -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            // Vertical facings throw, so render fails for them.
            case UP, DOWN -> throw new IllegalArgumentException("Atmospheric emitter facing must be horizontal: " + facing);
            case EAST -> {
                // EAST uses the identity rotation.
            }
        }
        // This shift is made in the rotated frame. For EAST, it leaves the model origin at
        // block-local (0, 0, 1).
        poseStack.translate(-0.5, 0.0, 0.5);
    }

}
