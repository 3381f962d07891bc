/*
 * Draws a transporter rocket machine in three parts: a static base mesh, a pipe that tilts up to
 * 30 degrees about a hinge, and a rocket that moves vertically with the launch tick count. The
 * whole pose is first centred on the block, given a fixed quarter turn, and then turned to the
 * block's horizontal facing. The render bounding box reaches 203 blocks up so the rising rocket
 * stays visible. The three models are looked up by location, so they are registered through
 * registerAdditionalModels.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class TransporterRocketBlockEntityRenderer implements LongRangeBlockEntityRenderer<TransporterRocketBlockEntity> {
    private static final ModelResourceLocation BASE = MachineModelRenderer.standalone("block/transporter_rocket_base");
    private static final ModelResourceLocation PIPE = MachineModelRenderer.standalone("block/transporter_rocket_pipe");
    private static final ModelResourceLocation ROCKET = MachineModelRenderer.standalone("block/transporter_rocket_miner");
    /**
     * One cache serves every transporter; only the motionless base goes through it, while the
     * moving pipe and rocket are drawn each frame with their animated pose.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();

    public TransporterRocketBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Standalone models are not baked unless requested here, and MachineModelRenderer.model later
     * resolves these three locations.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(BASE);
        event.register(PIPE);
        event.register(ROCKET);
    }

    @Override
    public void render(TransporterRocketBlockEntity tile, float partialTick, PoseStack pose, MultiBufferSource buffer,
                       int light, int overlay) {
        BlockState state = tile.getBlockState();
        Direction facing = transporterFacing(state);
        pose.pushPose();
        pose.translate(0.5D, 0.0D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(90.0F));
        applyLegacyFacing(pose, facing);

        STATIC_MESHES.render(BASE, pose, state, light, overlay);

        pose.pushPose();
        // pipeEngage can leave the 0 to 1 range, so it is clamped before scaling; for example,
        // 0.625 gives a tilt of -18.75 degrees.
        float hatchEngage = Mth.clamp(pipeEngage(tile, partialTick), 0.0F, 1.0F);
        // Moving to the hinge at y 0.75, z -0.75, rotating, then moving back makes the pipe pivot
        // about that hinge instead of the block centre.
        pose.translate(0.0D, 0.75D, -0.75D);
        pose.mulPose(Axis.XP.rotationDegrees(hatchEngage * -30.0F));
        pose.translate(0.0D, -0.75D, 0.75D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PIPE), pose, buffer, state, light, overlay);
        pose.popPose();

        // At 100 launch ticks or more the rocket is no longer drawn.
        if (tile.launchTicks() < 100) {
            pose.pushPose();
            // With a rocket present the offset interpolates down, so launchTicks 50 and
            // partialTick 0.3 give 0.75 + 49.7 = 50.45; without one it interpolates up, and the
            // clamp caps the height at 200.75.
            float rocketY = 0.75F + Mth.clamp(tile.launchTicks() + (tile.hasRocket() ? -partialTick : partialTick),
                    0.0F, 200.0F);
            pose.translate(0.0D, rocketY, 0.0D);
            MachineModelRenderer.renderUnculled(MachineModelRenderer.model(ROCKET), pose, buffer, state, light, overlay);
            pose.popPose();
        }
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(TransporterRocketBlockEntity tile) {
        // A 5 by 5 footprint centred on the block, 203 tall, covers the rocket's highest clamped
        // position.
        var pos = tile.getBlockPos();
        return new AABB(pos.getX() - 2.0D, pos.getY(), pos.getZ() - 2.0D,
                pos.getX() + 3.0D, pos.getY() + 203.0D, pos.getZ() + 3.0D);
    }

    /**
     * For zero or positive launchTicks with no rocket the value climbs 0.25 per tick and reaches 1
     * after four ticks; with a rocket it stays 1. For negative launchTicks it falls, so -3 with
     * partialTick 0.5 gives 1 - 2.5 * 0.25 = 0.375.
     */
    private static float pipeEngage(TransporterRocketBlockEntity tile, float partialTick) {
        if (tile.launchTicks() >= 0) {
            return !tile.hasRocket() ? (tile.launchTicks() + partialTick) * 0.25F : 1.0F;
        }
        return 1.0F - (-tile.launchTicks() - 1.0F + partialTick) * 0.25F;
    }

    /**
     * A missing or vertical facing is an error rather than falling back to a default rotation.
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

    private static void applyLegacyFacing(PoseStack pose, Direction facing) {
        // NORTH needs no extra rotation; the other horizontal facings turn in 90 degree steps.
        switch (facing) {
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(90.0F));
            case SOUTH -> pose.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(270.0F));
            case NORTH -> {
            }
            // transporterFacing already rejects these, so this case keeps the switch covering
            // every Direction.
            case UP, DOWN -> throw new IllegalStateException("Transporter rocket has vertical facing");
        }
    }
}
