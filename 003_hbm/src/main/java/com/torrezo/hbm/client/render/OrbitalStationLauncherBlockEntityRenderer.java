/*
 * Draws the orbital station launcher as a fixed port mesh plus four hinged arms, each swung by the
 * block entity's interpolated arm angle. render builds one pose frame turned to the block's
 * horizontal facing and draws the port in it. It then reuses that frame for every arm, adding a 90
 * degree turn after each one. Both meshes use one texture and go through a single static mesh
 * cache. The two extra models are registered for loading through registerAdditionalModels.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.OrbitalStationLauncherBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class OrbitalStationLauncherBlockEntityRenderer implements LongRangeBlockEntityRenderer<OrbitalStationLauncherBlockEntity> {
    /**
     * Static, so every launcher drawn by this renderer class shares one cache.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();
    private static final ModelResourceLocation PORT_MODEL = MachineModelRenderer.standalone("block/orbital_station_launcher_static");
    private static final ModelResourceLocation ARM_MODEL = MachineModelRenderer.standalone("block/orbital_station_launcher_arm");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/models/machines/docking_port_launcher.png");

    public OrbitalStationLauncherBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Registers the two standalone models with the model registration event so they are loaded for
     * STATIC_MESHES to draw by name.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(PORT_MODEL);
        event.register(ARM_MODEL);
    }

    @Override
    public void render(OrbitalStationLauncherBlockEntity launcher, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = launcher.getBlockState();
        poseStack.pushPose();
        // Moves the origin to the horizontal centre of the block and one block up; the facing
        // rotation below turns around this point.
        poseStack.translate(0.5F, 1.0F, 0.5F);
        applyLegacyRotation(poseStack, state.getValue(LargeMachineBlock.FACING));
        STATIC_MESHES.renderStandaloneTexture(PORT_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);

        // Four arms spaced 90 degrees apart, each swung around its hinge
        for (int arm = 0; arm < 4; arm++) {
            poseStack.pushPose();
            // Translate to the hinge, rotate, then translate back. This turns the arm about an
            // X-axis line through (0, -1.75, -2) in the current frame rather than about the
            // origin.
            poseStack.translate(0.0F, -1.75F, -2.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-launcher.armRotation(partialTick)));
            poseStack.translate(0.0F, 1.75F, 2.0F);
            STATIC_MESHES.renderStandaloneTexture(ARM_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);
            // popPose undoes only the hinge swing. The Y turn below is kept, so the next arm lands
            // a quarter turn further round. After four passes the frame has turned a full 360
            // degrees, and the outer popPose discards it.
            poseStack.popPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        }

        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(OrbitalStationLauncherBlockEntity launcher) {
        BlockPos pos = launcher.getBlockPos();
        // Spans two blocks out on each side of the block, a 5 by 5 by 5 box; for example, pos (10,
        // 64, 10) gives (8, 62, 8) to (13, 67, 13).
        return new AABB(
                (double) pos.getX() - 2.0D,
                (double) pos.getY() - 2.0D,
                (double) pos.getZ() - 2.0D,
                (double) pos.getX() + 3.0D,
                (double) pos.getY() + 3.0D,
                (double) pos.getZ() + 3.0D
        );
    }

    /**
     * Turns the north-facing model to the block's facing in 90 degree steps about Y, with no turn
     * for NORTH. An UP or DOWN facing throws IllegalStateException, ending this render call.
     */
    private static void applyLegacyRotation(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case UP, DOWN -> throw new IllegalStateException("Orbital station launcher has vertical facing");
            case NORTH -> {
            }
        }
    }
}
