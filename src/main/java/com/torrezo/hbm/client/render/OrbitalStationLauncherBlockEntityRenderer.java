/*
 * Draws the orbital station launcher as one fixed mesh plus four identical arms, all turned to
 * match the block's horizontal facing. Each arm is swung about its own hinge by the launcher's
 * interpolated arm angle. Both meshes are drawn through a VBO cache shared by every launcher,
 * keyed by standalone model locations. Those locations must be registered through
 * registerAdditionalModels during model loading, before render can resolve them. The render box
 * reaches two blocks past the block's cell on every side, so the large model is not culled while
 * it is still on screen.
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
     * Static, so every launcher instance draws through the same cache instead of each building its
     * own.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();
    private static final ModelResourceLocation PORT_MODEL = MachineModelRenderer
        .standalone("block/orbital_station_launcher_static");
    private static final ModelResourceLocation ARM_MODEL = MachineModelRenderer
        .standalone("block/orbital_station_launcher_arm");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM
        .id("textures/models/machines/docking_port_launcher.png");

    public OrbitalStationLauncherBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Must be wired to the additional-model event; models not registered there are never loaded as
     * standalone models.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(PORT_MODEL);
        event.register(ARM_MODEL);
    }

    @Override
    public void render(
            OrbitalStationLauncherBlockEntity launcher,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        BlockState state = launcher.getBlockState();
        poseStack.pushPose();
        // Moves the origin to the horizontal centre of the block, one block up, which is the pivot
        // for both the facing rotation and the arms.
        poseStack.translate(0.5F, 1.0F, 0.5F);
        applyLegacyRotation(poseStack, state.getValue(LargeMachineBlock.FACING));
        STATIC_MESHES.renderStandaloneTexture(PORT_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);
        // The arm's own pose is popped after each draw, but the 90 degree Y turn on the next line
        // stays on the outer pose. So arm 0 is drawn at 0 degrees, arm 1 at 90, arm 2 at 180 and
        // arm 3 at 270, and the outer pop on the last line clears the total.
        for (int arm = 0; arm < 4; arm++) {
            poseStack.pushPose();
            // Translate, rotate, translate back: the arm turns about an X-parallel axis through
            // (0, -1.75, -2) in the rotated frame, not about the origin. The angle is negated
            // before use.
            poseStack.translate(0.0F, -1.75F, -2.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-launcher.armRotation(partialTick)));
            poseStack.translate(0.0F, 1.75F, 2.0F);
            STATIC_MESHES.renderStandaloneTexture(ARM_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);
            poseStack.popPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        }
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(OrbitalStationLauncherBlockEntity launcher) {
        BlockPos pos = launcher.getBlockPos();
        // Spans pos-2 to pos+3 on each axis, five blocks wide, so it covers the block's own cell
        // plus two blocks on every side.
        return new AABB(
            pos.getX() - 2.0D,
            pos.getY() - 2.0D,
            pos.getZ() - 2.0D,
            pos.getX() + 3.0D,
            pos.getY() + 3.0D,
            pos.getZ() + 3.0D
        );
    }

    /**
     * NORTH is the model's own orientation and needs no turn; the other horizontal facings get
     * quarter turns about Y. A vertical facing throws instead of drawing a wrongly oriented model.
     */
    private static void applyLegacyRotation(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case NORTH -> {
            }
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case UP, DOWN -> throw new IllegalStateException("Orbital station launcher has vertical facing");
            default -> {
            }
        }
    }
}
