/*
 * While the player aims at a block holding a large machine's block item, this works out where that
 * machine would go and draws a wireframe box around its whole footprint. The box is green when
 * placement checks pass and red when they fail. render picks the facing (placementFacing), then a
 * first core (initialCore), then aligns that core to the targeted block and checks the border and
 * placement rules. drawOuterBounds turns the footprint into one box, and line emits each of its
 * twelve edges.
 */
package com.torrezo.hbm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.ExcavatorBlock;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.item.LargeMachinePlacement;
import com.torrezo.hbm.item.LegacyOffsetBlockItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = net.neoforged.api.distmarker.Dist.CLIENT)
public final class LargeMachinePlacementPreview {
    private LargeMachinePlacementPreview() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per render stage each frame, so without this filter the box would
        // be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        ItemStack held = minecraft.player.getMainHandItem();
        // Only the main hand is checked; a machine item held in the off hand shows no preview.
        if (!(held.getItem() instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof LargeMachineBlock machine)) {
            return;
        }

        // A main-hand use context is built from the crosshair hit, so the machine's own
        // getStateForPlacement and footprint methods can run without anything being placed.
        UseOnContext useContext = new UseOnContext(minecraft.player, InteractionHand.MAIN_HAND, hit);
        BlockPlaceContext placeContext = new BlockPlaceContext(useContext);
        BlockState placementState = machine.getStateForPlacement(placeContext);
        Direction facing = placementFacing(blockItem, placeContext, placementState);
        BlockPos initialCore = initialCore(blockItem, machine, placeContext, facing);
        // The footprint is computed twice: once at the unaligned core as input to the alignment,
        // and again below at the aligned core, which is the one drawn and checked.
        BlockPos core = LargeMachineBlock.alignCoreEdgeToTarget(initialCore, facing, hit.getBlockPos(), machine.machineOccupiedPositions(initialCore, facing));
        BlockPlaceContext targetContext = LargeMachinePlacement.targetPlaceContext(useContext, core);
        List<BlockPos> occupiedPositions = machine.machineOccupiedPositions(core, facing);
        // The core and every footprint cell must lie inside the world border, the core must be
        // replaceable, and the machine's own footprint test must pass; && stops at the first
        // failing check.
        boolean canPlace = minecraft.level.getWorldBorder().isWithinBounds(core)
                && LargeMachineBlock.canReplaceForMachinePlacement(minecraft.level, core, targetContext)
                && machine.canPlaceMachineFootprintAt(minecraft.level, core, facing, targetContext)
                && occupiedPositions.stream().allMatch(pos -> minecraft.level.getWorldBorder().isWithinBounds(pos));
        // An empty footprint draws nothing; drawOuterBounds would otherwise keep its
        // MAX_VALUE/MIN_VALUE starting bounds.
        if (occupiedPositions.isEmpty()) {
            return;
        }
        float red = canPlace ? 0.05F : 1.0F;
        float green = canPlace ? 1.0F : 0.05F;

        Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Shifting by the negative camera position lets block coordinates be passed straight to
        // the vertex buffer as camera-relative positions.
        poseStack.translate(-camera.x, -camera.y, -camera.z);

        var bufferSource = minecraft.renderBuffers().bufferSource();
        var lines = bufferSource.getBuffer(RenderType.lines());
        PoseStack.Pose pose = poseStack.last();
        drawOuterBounds(lines, pose, occupiedPositions, red, green);
        poseStack.popPose();
        // Flushing the lines batch right away draws the box during this stage instead of leaving
        // it buffered.
        bufferSource.endBatch(RenderType.lines());
    }

    /**
     * Facing comes from the first source that applies: the legacy item's own rule, then the FACING
     * property of the computed state, then the opposite of the player's horizontal direction, so a
     * player looking north gets a south-facing machine.
     */
    private static Direction placementFacing(BlockItem blockItem, BlockPlaceContext context, BlockState placementState) {
        if (blockItem instanceof LegacyOffsetBlockItem legacyItem) {
            return legacyItem.placementFacing(context);
        }
        if (placementState != null && placementState.hasProperty(LargeMachineBlock.FACING)) {
            return placementState.getValue(LargeMachineBlock.FACING);
        }
        return context.getHorizontalDirection().getOpposite();
    }

    /**
     * A legacy item, then the excavator and particle accelerator, each derive the core from their
     * own offset rules. Any other machine uses the clicked position, which in a BlockPlaceContext
     * is the cell beside the hit face unless the hit block is replaceable.
     */
    private static BlockPos initialCore(BlockItem blockItem, LargeMachineBlock machine, BlockPlaceContext context, Direction facing) {
        if (blockItem instanceof LegacyOffsetBlockItem legacyItem) {
            return legacyItem.previewCorePos(context, facing);
        }
        if (machine instanceof ExcavatorBlock) {
            return ExcavatorBlock.legacyCorePos(context.getClickedPos(), facing);
        }
        if (machine instanceof ParticleAcceleratorBlock accelerator) {
            return ParticleAcceleratorBlock.legacyCorePos(context.getClickedPos(), accelerator.kind());
        }
        return context.getClickedPos();
    }

    /**
     * Draws one axis-aligned box enclosing every position, so an irregular footprint shows as its
     * bounding box. Max bounds add 1 because a block spans pos to pos+1. For cells (0,0,0) and
     * (2,1,0) the box runs from (0,0,0) to (3,2,1).
     */
    private static void drawOuterBounds(com.mojang.blaze3d.vertex.VertexConsumer lines, PoseStack.Pose pose, Iterable<BlockPos> positions, float red, float green) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : positions) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX() + 1);
            maxY = Math.max(maxY, pos.getY() + 1);
            maxZ = Math.max(maxZ, pos.getZ() + 1);
        }
        double x0 = minX;
        double y0 = minY;
        double z0 = minZ;
        double x1 = maxX;
        double y1 = maxY;
        double z1 = maxZ;

        // Four bottom edges at y0, then four top edges at y1, then four vertical edges joining
        // them.
        line(lines, pose, x0, y0, z0, x1, y0, z0, red, green);
        line(lines, pose, x1, y0, z0, x1, y0, z1, red, green);
        line(lines, pose, x1, y0, z1, x0, y0, z1, red, green);
        line(lines, pose, x0, y0, z1, x0, y0, z0, red, green);

        line(lines, pose, x0, y1, z0, x1, y1, z0, red, green);
        line(lines, pose, x1, y1, z0, x1, y1, z1, red, green);
        line(lines, pose, x1, y1, z1, x0, y1, z1, red, green);
        line(lines, pose, x0, y1, z1, x0, y1, z0, red, green);

        line(lines, pose, x0, y0, z0, x0, y1, z0, red, green);
        line(lines, pose, x1, y0, z0, x1, y1, z0, red, green);
        line(lines, pose, x1, y0, z1, x1, y1, z1, red, green);
        line(lines, pose, x0, y0, z1, x0, y1, z1, red, green);
    }

    /**
     * Every box edge is at least one block long, because each max is at least its min plus one, so
     * length is never zero in the division below.
     */
    private static void line(com.mojang.blaze3d.vertex.VertexConsumer lines, PoseStack.Pose pose, double x0, double y0, double z0, double x1, double y1, double z1, float red, float green) {
        // Each segment is two vertices whose normal is the unit line direction, blue 0.05 and full alpha.
        float length = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) + (z1 - z0) * (z1 - z0));
        float nx = (float) (x1 - x0) / length;
        float ny = (float) (y1 - y0) / length;
        float nz = (float) (z1 - z0) / length;
        lines.addVertex(pose, (float) x0, (float) y0, (float) z0).setColor(red, green, 0.05F, 1.0F).setNormal(pose, nx, ny, nz);
        lines.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(red, green, 0.05F, 1.0F).setNormal(pose, nx, ny, nz);
    }
}
