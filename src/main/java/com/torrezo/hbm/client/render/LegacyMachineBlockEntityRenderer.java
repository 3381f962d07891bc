/*
 * The drawing of the machines whose renderers hand their state to it: each render method draws the
 * machine's standalone model turned to its facing, and each bounds method gives the culling box of
 * the machine's model around its core.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class LegacyMachineBlockEntityRenderer {
    public static final ModelResourceLocation RADAR_BASE = MachineModelRenderer.standalone("machine/radar_base");
    public static final ModelResourceLocation RADAR_DISH = MachineModelRenderer.standalone("machine/radar_dish");
    public static final ModelResourceLocation RADAR_LARGE_BASE = MachineModelRenderer.standalone("machine/radar_large_base");
    public static final ModelResourceLocation RADAR_LARGE_DISH = MachineModelRenderer.standalone("machine/radar_large_dish");
    public static final ModelResourceLocation AUTOSAW_BASE = MachineModelRenderer.standalone("machine/autosaw_base");
    public static final ModelResourceLocation AUTOSAW_ARM = MachineModelRenderer.standalone("machine/autosaw_arm");
    public static final ModelResourceLocation AUTOSAW_BLADE = MachineModelRenderer.standalone("machine/autosaw_blade");

    private LegacyMachineBlockEntityRenderer() {
    }

    /** The radar's base, and its dish turned about the vertical axis by rotation degrees. */
    public static void renderRadarMachine(BlockState state, float rotation, PoseStack poseStack, MultiBufferSource bufferSource,
                                          int packedLight, int packedOverlay) {
        boolean large = state.is(HbmBlocks.MACHINE_RADAR_LARGE.get());
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(large ? RADAR_LARGE_BASE : RADAR_BASE), poseStack,
                bufferSource, state, packedLight, packedOverlay);
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotation));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(large ? RADAR_LARGE_DISH : RADAR_DISH), poseStack,
                bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** Wide enough for the large radar's dish, two blocks out, and four blocks high; small radars share it. */
    public static AABB radarRenderBounds(BlockPos pos) {
        return new AABB(pos.getX() - 2, pos.getY(), pos.getZ() - 2, pos.getX() + 3, pos.getY() + 4, pos.getZ() + 3);
    }

    /**
     * The autosaw's base turned to its facing, its arm turned by yaw and tilted by pitch, and the
     * blade at the arm's end spun by spin degrees.
     */
    public static void renderAutosawMachine(BlockState state, float partialTick, float yaw, float pitch, float spin, boolean working,
                                            long gameTime, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                            int packedOverlay) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.NORTH;
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(AUTOSAW_BASE), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(AUTOSAW_ARM), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(AUTOSAW_BLADE), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** The arm's sweep: three blocks out to each side and three blocks high. */
    public static AABB autosawRenderBounds(BlockPos pos) {
        return new AABB(pos.getX() - 3, pos.getY(), pos.getZ() - 3, pos.getX() + 4, pos.getY() + 3, pos.getZ() + 4);
    }

    /**
     * A box reaching sideways blocks to each side of the core, forward blocks in front and back
     * blocks behind it, and height blocks up, turned to the machine's facing.
     */
    static AABB facingBounds(BlockPos pos, BlockState state, double sideways, double forward, double back, double height) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.NORTH;
        boolean alongX = facing.getAxis() == Direction.Axis.X;
        double frontSign = facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0D : -1.0D;
        double low = frontSign > 0 ? -back : -forward;
        double high = frontSign > 0 ? forward : back;
        return alongX
                ? new AABB(pos.getX() + low, pos.getY(), pos.getZ() - sideways, pos.getX() + 1 + high, pos.getY() + height, pos.getZ() + 1 + sideways)
                : new AABB(pos.getX() - sideways, pos.getY(), pos.getZ() + low, pos.getX() + 1 + sideways, pos.getY() + height, pos.getZ() + 1 + high);
    }
}
