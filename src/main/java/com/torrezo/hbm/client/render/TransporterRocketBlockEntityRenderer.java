/*
 * Draws a transporter rocket pad from three standalone models registered during model loading: a
 * fixed base, a pipe that tilts with launch progress, and a rocket that rises while launching.
 * render centres the pose on the block, applies a fixed 90 degree yaw and then a yaw for the
 * horizontal facing, so all three parts share one frame. The pipe and rocket are then placed
 * inside nested push/pop pairs that leave that frame intact. A missing or vertical facing throws
 * rather than drawing. The bounding box reaches 203 blocks up so the climbing rocket is not
 * culled.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class TransporterRocketBlockEntityRenderer implements LongRangeBlockEntityRenderer<TransporterRocketBlockEntity> {
    private static final ModelResourceLocation BASE = MachineModelRenderer.standalone("block/transporter_rocket_base");
    private static final ModelResourceLocation PIPE = MachineModelRenderer.standalone("block/transporter_rocket_pipe");
    private static final ModelResourceLocation ROCKET = MachineModelRenderer.standalone("block/transporter_rocket_miner");
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();

    public TransporterRocketBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(BASE);
        event.register(PIPE);
        event.register(ROCKET);
    }

    @Override
    public void render(TransporterRocketBlockEntity pad, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = pad.getBlockState();
        Direction facing = transporterFacing(state);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        applyLegacyFacing(poseStack, facing);

        STATIC_MESHES.render(BASE, poseStack, state, packedLight, packedOverlay);
        poseStack.pushPose();
        // The caller clamps engage to 0..1, so the pipe tilts at most -30 degrees. The pipe pivots
        // about the point y 0.75, z -0.75: translate to the pivot, rotate, then translate back.
        float engage = Mth.clamp(pipeEngage(pad, partialTick), 0.0F, 1.0F);
        poseStack.translate(0.0, 0.75, -0.75);
        poseStack.mulPose(Axis.XP.rotationDegrees(engage * -30.0F));
        poseStack.translate(0.0, -0.75, 0.75);
        STATIC_MESHES.render(PIPE, poseStack, state, packedLight, packedOverlay);
        poseStack.popPose();

        // The rocket is drawn only while launchTicks is below 100. Its height steps one block per
        // tick, with the sign of partialTick set by hasRocket. For example, 10 ticks, no rocket
        // and partialTick 0.5 give y = 0.75 + 10.5 = 11.25.
        if (pad.launchTicks() < 100) {
            poseStack.pushPose();
            float y = 0.75F + Mth.clamp(pad.launchTicks() + (pad.hasRocket() ? -partialTick : partialTick), 0.0F, 200.0F);
            poseStack.translate(0.0, y, 0.0);
            STATIC_MESHES.render(ROCKET, poseStack, state, packedLight, packedOverlay);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(TransporterRocketBlockEntity pad) {
        // The box spans x-2..x+3 and z-2..z+3, five blocks around the pad. It reaches y+203 to
        // cover the 0.75 base offset plus the 200-block clamp on the rocket height.
        BlockPos pos = pad.getBlockPos();
        return new AABB(pos.getX() - 2.0, pos.getY(), pos.getZ() - 2.0,
                pos.getX() + 3.0, pos.getY() + 203.0, pos.getZ() + 3.0);
    }

    /**
     * With launchTicks 0 or above and no rocket, the result is (ticks + interpolation) / 4; ticks
     * 2 and interpolation 0.5 give 0.625. With a rocket present it is a flat 1. With negative
     * ticks it falls from 1; ticks -3 and interpolation 0.5 give 1 - 2.5 * 0.25 = 0.375. Values
     * outside 0..1 are clamped by render.
     */
    private static float pipeEngage(TransporterRocketBlockEntity pad, float interpolation) {
        if (pad.launchTicks() >= 0) {
            return !pad.hasRocket() ? (pad.launchTicks() + interpolation) * 0.25F : 1.0F;
        }
        return 1.0F - (-pad.launchTicks() - 1.0F + interpolation) * 0.25F;
    }

    /**
     * Rejects states without the facing property or with UP/DOWN, so applyLegacyFacing only ever
     * sees horizontal directions.
     */
    private static Direction transporterFacing(BlockState state) {
        if (!state.hasProperty(LargeMachineBlock.FACING)) {
            throw new IllegalStateException("Transporter rocket block state is missing its facing property: " + state);
        }
        Direction facing = state.getValue(LargeMachineBlock.FACING);
        if (facing.getAxis().isVertical()) {
            throw new IllegalStateException("Transporter rocket has vertical facing: " + facing);
        }
        return facing;
    }

    /**
     * NORTH leaves the pose unchanged, and the other horizontals add 90-degree steps on top of the
     * fixed yaw applied in render.
     */
    private static void applyLegacyFacing(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case NORTH -> {
            }
            case UP, DOWN -> throw new IllegalStateException("Transporter rocket has vertical facing");
        }
    }
}
