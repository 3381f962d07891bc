/*
 * Draws the orbital station computer block entity: each frame it moves the pose origin to the
 * block's horizontal center and turns it to match the block's FACING. It then draws a base mesh
 * and, only when the computer reports a drive, a drive mesh, both with one texture through a
 * static mesh cache. registerAdditionalModels adds both standalone models during model
 * registration. The render bounding box is one block wide and two blocks tall.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.OrbitalStationComputerBlock;
import com.torrezo.hbm.blockentity.OrbitalStationComputerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class OrbitalStationComputerBlockEntityRenderer implements LongRangeBlockEntityRenderer<OrbitalStationComputerBlockEntity> {
    /**
     * Static, so one cache serves every computer this renderer draws.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();
    private static final ModelResourceLocation BASE_MODEL = MachineModelRenderer.standalone("block/orbital_station_computer_base");
    private static final ModelResourceLocation DRIVE_MODEL = MachineModelRenderer.standalone("block/orbital_station_computer_drive");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/models/machines/spaceship_computer.png");

    public OrbitalStationComputerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(BASE_MODEL);
        event.register(DRIVE_MODEL);
    }

    @Override
    public void render(
        OrbitalStationComputerBlockEntity computer,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay
    ) {
        BlockState state = computer.getBlockState();
        poseStack.pushPose();
        // Centering on x and z makes the later Y rotation pivot around the block's middle instead
        // of its corner; y stays at the block floor.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        applyLegacyRotation(poseStack, state.getValue(OrbitalStationComputerBlock.FACING));
        STATIC_MESHES.renderStandaloneTexture(
            BASE_MODEL,
            TEXTURE,
            poseStack,
            state,
            packedLight,
            packedOverlay
        );
        // The drive mesh reuses the same rotated pose and texture, so it sits on the base in every
        // facing.
        if (computer.hasDrive()) {
            STATIC_MESHES.renderStandaloneTexture(
                DRIVE_MODEL,
                TEXTURE,
                poseStack,
                state,
                packedLight,
                packedOverlay
            );
        }
        // Popping restores the pose so this translation and rotation do not carry over to other
        // renderers.
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(OrbitalStationComputerBlockEntity computer) {
        // For a block at (10, 64, -3) the box runs from (10, 64, -3) to (11, 66, -2).
        BlockPos pos = computer.getBlockPos();
        return new AABB(
            pos.getX(),
            pos.getY(),
            pos.getZ(),
            pos.getX() + 1.0D,
            pos.getY() + 2.0D,
            pos.getZ() + 1.0D
        );
    }

    /**
     * NORTH leaves the model unrotated; other horizontal facings turn it about +Y, so EAST adds
     * 270 degrees and WEST 90.
     */
    private static void applyLegacyRotation(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case NORTH -> {
            }
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            // A vertical facing has no mapped rotation, so it throws instead of drawing.
            case UP, DOWN -> throw new IllegalStateException("Orbital station computer has vertical facing");
        }
    }
}
