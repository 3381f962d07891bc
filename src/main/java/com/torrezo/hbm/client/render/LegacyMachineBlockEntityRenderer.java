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
    private LegacyMachineBlockEntityRenderer() {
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

    public static final ModelResourceLocation ANNIHILATOR_MODEL = MachineModelRenderer.standalone("machine/annihilator");
    public static final ModelResourceLocation ORBUS_MODEL = MachineModelRenderer.standalone("machine/orbus");
    /** The orbus's contents: a column as tall as the tank, drawn in the fluid's colour up to its fill. */
    public static final ModelResourceLocation ORBUS_FLUID_MODEL = MachineModelRenderer.standalone("machine/orbus_fluid");

    public static void renderAnnihilatorMachine(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
                                                int packedLight, int packedOverlay) {
        poseStack.pushPose();
        turnToFacing(poseStack, state);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(ANNIHILATOR_MODEL), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** The annihilator's footprint: nine long, five wide and nine high. */
    public static AABB annihilatorRenderBounds(BlockPos pos, BlockState state) {
        return footprintBounds(pos, state);
    }

    /**
     * Draws the orbus's shell and, when it holds anything, its contents scaled up from the bottom
     * of the tank by the fill fraction and tinted in the fluid's colour.
     */
    public static void renderOrbusMachine(BlockState state, float partialTick, float fill, int fluidColor, long gameTime,
                                          PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        turnToFacing(poseStack, state);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(ORBUS_MODEL), poseStack, bufferSource, state, packedLight, packedOverlay);
        float clamped = Math.max(0.0F, Math.min(1.0F, fill));
        if (clamped > 0.0F) {
            poseStack.scale(1.0F, clamped, 1.0F);
            MachineModelRenderer.renderUnculledTinted(MachineModelRenderer.model(ORBUS_FLUID_MODEL), poseStack, bufferSource, state,
                    packedLight, packedOverlay, 0xFF000000 | fluidColor);
        }
        poseStack.popPose();
    }

    /** The orbus's footprint: a two-by-two column from a block below the core to five above. */
    public static AABB orbusRenderBounds(BlockPos pos, BlockState state) {
        return footprintBounds(pos, state);
    }

    /** Turns the pose about the block's centre from the models' south-facing frame to the machine's facing. */
    private static void turnToFacing(PoseStack poseStack, BlockState state) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
        float degrees = switch (facing) {
            case WEST -> 270.0F;
            case NORTH -> 180.0F;
            case EAST -> 90.0F;
            default -> 0.0F;
        };
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(degrees));
        poseStack.translate(-0.5D, 0.0D, -0.5D);
    }

    /** The box around every cell of a large machine's footprint; the core's own block otherwise. */
    static AABB footprintBounds(BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof LargeMachineBlock machine) || !state.hasProperty(LargeMachineBlock.FACING)) {
            return new AABB(pos);
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos cell : machine.machineOccupiedPositions(pos, state.getValue(LargeMachineBlock.FACING))) {
            minX = Math.min(minX, cell.getX());
            minY = Math.min(minY, cell.getY());
            minZ = Math.min(minZ, cell.getZ());
            maxX = Math.max(maxX, cell.getX() + 1);
            maxY = Math.max(maxY, cell.getY() + 1);
            maxZ = Math.max(maxZ, cell.getZ() + 1);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
