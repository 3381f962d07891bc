/*
 * Draws the atmospheric compressor in two parts: a static body drawn through a shared mesh cache,
 * and a fan redrawn each frame with a rotation. Both models are registered in
 * registerAdditionalModels. render applies applyLegacyWorldPose for the block's facing, draws the
 * body, then nests a second pose that spins the fan about a fixed pivot using the block entity's
 * interpolated rotation. The tower renderer calls applyLegacyWorldPose as well, so any change to
 * it moves both machines.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.AtmosphericCompressorBlock;
import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Renders the atmospheric compressor: a cached static body plus a fan model rotated about a
 * fixed pivot by {@link AtmosphericCompressorBlockEntity#rotation}.
 */
public final class AtmosphericCompressorBlockEntityRenderer
        implements LongRangeBlockEntityRenderer<AtmosphericCompressorBlockEntity> {

    private static final ModelResourceLocation BODY = MachineModelRenderer.standalone("block/machine_atmo_vent_body");
    private static final ModelResourceLocation FAN = MachineModelRenderer.standalone("block/machine_atmo_vent_fan");

    /** Pivot of the fan rotation in model space. */
    private static final float FAN_CENTER_X = -0.19f;
    private static final float FAN_CENTER_Z = 0.19f;

    /**
     * The static body is shared by every compressor. The fan is not cached, because its pose
     * changes every frame.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();

    public AtmosphericCompressorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Both standalone models must be added here or the model lookups in render have nothing to
     * draw.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(BODY);
        event.register(FAN);
    }

    @Override
    public void render(AtmosphericCompressorBlockEntity compressor, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = compressor.getBlockState();
        // States that lack FACING are skipped, because getValue would throw on them.
        if (!state.hasProperty(AtmosphericCompressorBlock.FACING)) {
            return;
        }
        poseStack.pushPose();
        // Body: drawn in the legacy mirrored origin-corner frame.
        applyLegacyWorldPose(poseStack, state.getValue(AtmosphericCompressorBlock.FACING));
        STATIC_MESHES.render(BODY, poseStack, state, packedLight, packedOverlay);
        // Fan: one model rotated about its pivot.
        poseStack.pushPose();
        // Translate, rotate, translate back: this spins the fan about (-0.19, 0, 0.19) instead of
        // the frame origin.
        poseStack.translate(FAN_CENTER_X, 0.0f, FAN_CENTER_Z);
        // Uses the partial tick so the spin is smooth between game ticks.
        poseStack.mulPose(Axis.YN.rotationDegrees(compressor.rotation(partialTick)));
        poseStack.translate(-FAN_CENTER_X, 0.0f, -FAN_CENTER_Z);
        // The fan is drawn unculled through the buffer source each frame, because its rotation
        // makes the cached static mesh unsuitable.
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(FAN), poseStack, bufferSource, state,
                packedLight, packedOverlay);
        poseStack.popPose();
        // This pops the outer pose pushed before applyLegacyWorldPose, restoring the caller's
        // stack.
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(AtmosphericCompressorBlockEntity compressor) {
        // A 3x3 footprint that is 10 blocks tall, matching the tower's box.
        return new AABB(compressor.getBlockPos().getX() - 1, compressor.getBlockPos().getY(), compressor.getBlockPos().getZ() - 1,
                    compressor.getBlockPos().getX() + 2, compressor.getBlockPos().getY() + 10.0,
                    compressor.getBlockPos().getZ() + 2);
    }

    /**
     * The legacy block-entity coordinate frame: origin-corner model-local coordinates, rotated
     * y+180 and then per facing. Shared with the tower renderer.
     */
    static void applyLegacyWorldPose(PoseStack poseStack, Direction facing) {
        // This rotates about the block's corner, not its centre, so each facing adds its own
        // offset to bring the model back over the block. SOUTH adds a second half turn, cancelling
        // to no net rotation with a one-block +x shift. EAST ends at a net 450°, which is a
        // quarter turn, with no shift. WEST ends at a net 270° with a shift.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        switch (facing) {
            case NORTH -> poseStack.translate(0.0, 0.0, -1.0);
            case SOUTH -> {
                poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
                poseStack.translate(1.0, 0.0, 0.0);
            }
            case WEST -> {
                poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
                poseStack.translate(1.0, 0.0, -1.0);
            }
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            // Any vertical facing makes render throw, because this frame is defined only for
            // horizontal facings.
            case UP, DOWN -> throw new IllegalArgumentException("Atmospheric compressor facing must be horizontal: " + facing);
        }
    }
}
