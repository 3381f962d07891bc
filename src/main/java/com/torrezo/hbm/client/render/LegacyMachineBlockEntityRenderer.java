/*
 * The drawing of the machines whose renderers hand their state to it: each render method draws the
 * machine's standalone model turned to its facing, and each bounds method gives the culling box of
 * the machine's model around its core.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class LegacyMachineBlockEntityRenderer {
    static final ModelResourceLocation TURBOFAN_BODY = MachineModelRenderer.standalone("machine/turbofan_body");
    static final ModelResourceLocation TURBOFAN_BLADES = MachineModelRenderer.standalone("machine/turbofan_blades");
    static final ModelResourceLocation TURBOFAN_AFTERBURNER = MachineModelRenderer.standalone("machine/turbofan_afterburner");

    private LegacyMachineBlockEntityRenderer() {
    }

    /**
     * The turbofan's body, its blades turned by spin degrees about the engine's axis (which runs
     * along the facing), and the glowing afterburner when it burns.
     */
    static void renderTurbofanMachine(BlockState state, float spin, boolean afterburner, PoseStack poseStack,
                                      MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationFromSouth(facing(state))));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(TURBOFAN_BODY), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.pushPose();
        poseStack.translate(0.0D, 1.5D, 0.0D);
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin));
        poseStack.translate(0.0D, -1.5D, 0.0D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(TURBOFAN_BLADES), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
        if (afterburner) {
            MachineModelRenderer.renderUnculled(MachineModelRenderer.model(TURBOFAN_AFTERBURNER), poseStack, bufferSource, state,
                    LightTexture.FULL_BRIGHT, packedOverlay);
        }
        poseStack.popPose();
    }

    /** The turbofan fills three blocks each way across its core and three up. */
    static AABB turbofanRenderBounds(BlockPos pos, BlockState state) {
        return facingBounds(pos, state, 1.0D, 1.0D, 1.0D, 3.0D);
    }

    private static Direction facing(BlockState state) {
        return state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.NORTH;
    }

    /** Turns a model authored facing south to the facing, as LargeMachineBlock.rotateFromSouth turns offsets. */
    private static float rotationFromSouth(Direction facing) {
        return switch (facing) {
            case WEST -> 270.0F;
            case NORTH -> 180.0F;
            case EAST -> 90.0F;
            default -> 0.0F;
        };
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
