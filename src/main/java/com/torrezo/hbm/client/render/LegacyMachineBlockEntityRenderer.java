/*
 * The drawing of the machines whose renderers hand their state to it: each render method draws the
 * machine's standalone model turned to its facing, and each bounds method gives the culling box of
 * the machine's model around its core.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class LegacyMachineBlockEntityRenderer {
    static final ModelResourceLocation RADGEN_MODEL = MachineModelRenderer.standalone("block/machine_radgen");

    private LegacyMachineBlockEntityRenderer() {
    }

    /** The radiation generator's model, turned to its facing about the core's centre. */
    static void renderRadgenMachine(BlockState state, float partialTick, boolean on, long gameTime, PoseStack poseStack,
                                    MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(switch (facing) {
            case EAST -> 270.0F;
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        }));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(RADGEN_MODEL), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** Three wide, reaching three blocks behind the core, three high: the radiation generator's footprint. */
    static AABB radgenRenderBounds(BlockPos pos, BlockState state) {
        return facingBounds(pos, state, 1.0D, 0.0D, 3.0D, 3.0D);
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
