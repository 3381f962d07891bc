/*
 * Draws a client-side wireframe showing where the held large machine would be placed: green when
 * placement would pass its checks, red when it would not. On each frame's after-particles stage,
 * render checks that the crosshair is on a block and that the main hand holds a block item for a
 * LargeMachineBlock. It then resolves a facing through placementFacing and a starting core through
 * initialCore, and aligns the core's edge to the targeted block. The resulting footprint is
 * checked against the world border and the machine's own placement checks. drawOuterBounds then
 * draws a single box around every occupied position, using line for each edge. A runtime exception
 * during evaluation skips the frame and is logged once per machine through the shared failure set.
 */
package com.torrezo.hbm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.ExcavatorBlock;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.item.LargeMachinePlacement;
import com.torrezo.hbm.item.LegacyOffsetBlockItem;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Registers the static render handler on the client event bus only.
 */
@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class LargeMachinePlacementPreview {
    /**
     * Machines whose preview threw at least once. Each failing machine is logged once and its
     * outline is quietly suppressed afterwards.
     */
    private static final Set<Block> REPORTED_PREVIEW_FAILURES = ConcurrentHashMap.newKeySet();

    private LargeMachinePlacementPreview() {
    }

    /**
     * Set.add returns true only on the first insertion, so the warning, with the block's registry
     * key and the stack trace, is logged once per machine block; later failures of the same block
     * return silently.
     */
    private static void warnPreviewFailureOnce(LargeMachineBlock machine, RuntimeException exception) {
        if (REPORTED_PREVIEW_FAILURES.add(machine)) {
            ReinhardtsHBM.LOGGER.warn(
                    "Hid the placement preview for {} because evaluating it threw; the outline is suppressed instead of crashing the client.",
                    BuiltInRegistries.BLOCK.getKey(machine),
                    exception);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per render stage in a frame, so without this filter the outline
        // would be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Needs a loaded level, a player, and a crosshair resting on a block; a BlockHitResult of
        // type MISS is rejected by the second test.
        if (minecraft.level == null || minecraft.player == null || !(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        ItemStack stack = minecraft.player.getMainHandItem();
        Item item = stack.getItem();
        // Only the main hand is examined, so a machine held in the off hand gets no preview.
        if (!(item instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof LargeMachineBlock machine)) {
            return;
        }

        List<BlockPos> occupied;
        boolean valid;
        try {
            // The contexts are built from the player, the main hand and the current hit, the same
            // inputs an item use on this block face carries, so facing and clicked position come
            // from the real aim.
            UseOnContext useOnContext = new UseOnContext(minecraft.player, InteractionHand.MAIN_HAND, hit);
            BlockPlaceContext placeContext = new BlockPlaceContext(useOnContext);
            // Legacy items pin their own facing; everything else follows the block's placement state.
            var placementState = machine.getStateForPlacement(placeContext);
            // placementState may be null; placementFacing handles that case.
            Direction facing = placementFacing(blockItem, placeContext, placementState);
            // Resolve the footprint's core, then edge-align the footprint to the targeted block.
            BlockPos initialCore = initialCore(blockItem, machine, placeContext, facing);
            // The footprint at the initial core is passed so alignment can see its extent relative
            // to the targeted block; the occupied positions are recomputed below because the
            // footprint moves with the aligned core.
            BlockPos core = LargeMachineBlock.alignCoreEdgeToTarget(initialCore, facing, hit.getBlockPos(), machine.machineOccupiedPositions(initialCore, facing));
            // Validate the footprint against a placement context re-targeted at the aligned core.
            BlockPlaceContext alignedContext = LargeMachinePlacement.targetPlaceContext(useOnContext, core);
            occupied = machine.machineOccupiedPositions(core, facing);
            // These checks short-circuit in order: world border on the core, then replaceability
            // at the core, then the machine's whole-footprint check.
            valid = minecraft.level.getWorldBorder().isWithinBounds(core)
                    && LargeMachineBlock.canReplaceForMachinePlacement(minecraft.level, core, alignedContext)
                    && machine.canPlaceMachineFootprintAt(minecraft.level, core, facing, alignedContext);
            // A core inside the border can still have cells outside it, so every occupied cell is
            // tested; the loop stops at the first cell outside.
            if (valid) {
                for (BlockPos position : occupied) {
                    if (!minecraft.level.getWorldBorder().isWithinBounds(position)) {
                        valid = false;
                        break;
                    }
                }
            }
        } catch (RuntimeException exception) {
            // The failing machine gets no outline for this frame, and the render pass continues
            // instead of propagating the exception.
            warnPreviewFailureOnce(machine, exception);
            return;
        }
        // With no positions the bounds would stay at their Integer sentinels, so nothing is drawn.
        if (occupied.isEmpty()) {
            return;
        }

        // Valid gives near-pure green (0.05, 1.0) and invalid gives near-pure red (1.0, 0.05);
        // blue is fixed at 0.05 in line.
        float red = valid ? 0.05F : 1.0F;
        float green = valid ? 1.0F : 0.05F;
        Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Translating by the negated camera position lets vertices be given in world coordinates;
        // for example, an edge at x=100 with the camera at x=98.5 lands 1.5 units from the viewer.
        poseStack.translate(-camera.x, -camera.y, -camera.z);

        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        PoseStack.Pose pose = poseStack.last();
        drawOuterBounds(lines, pose, occupied, red, green);

        poseStack.popPose();
        // Vertices were already transformed by the captured pose when they were added, so popping
        // first does not affect them; endBatch submits the lines within this frame.
        buffer.endBatch(RenderType.lines());
    }

    /**
     * Placement facing a preview should draw for the held {@code item}. Legacy items pin a
     * specific facing via {@link LegacyOffsetBlockItem#placementFacing}; other items follow their
     * block's placement state, falling back to opposite the player's facing.
     */
    private static Direction placementFacing(BlockItem item, BlockPlaceContext context, BlockState placementState) {
        // A legacy item's facing wins even when the placement state carries FACING.
        if (item instanceof LegacyOffsetBlockItem legacy) {
            return legacy.placementFacing(context);
        }
        if (placementState != null && placementState.hasProperty(LargeMachineBlock.FACING)) {
            return placementState.getValue(LargeMachineBlock.FACING);
        }
        // Fallback when there is no usable state: a player looking north gets SOUTH.
        return context.getHorizontalDirection().getOpposite();
    }

    /**
     * Core the footprint preview anchors before edge alignment: legacy items, excavators and
     * particle accelerators use their own core rules, everything else anchors at the clicked
     * position.
     */
    private static BlockPos initialCore(BlockItem item, LargeMachineBlock machine, BlockPlaceContext context, Direction facing) {
        // The checks run in order, so a legacy item takes precedence even when its block is an
        // excavator or a particle accelerator.
        if (item instanceof LegacyOffsetBlockItem legacy) {
            return legacy.previewCorePos(context, facing);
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
     * Each position contributes the unit cube from its coordinates to coordinates + 1, so the max
     * values are exclusive corners: cells at x=3..5 give a frame from x=3 to x=6. Only the
     * bounding box is framed, so a non-rectangular footprint still shows as one full box.
     */
    private static void drawOuterBounds(VertexConsumer lines, PoseStack.Pose pose, Iterable<BlockPos> positions, float red, float green) {
        // A single outer frame around the whole footprint, derived from the occupied positions.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos position : positions) {
            minX = Math.min(minX, position.getX());
            minY = Math.min(minY, position.getY());
            minZ = Math.min(minZ, position.getZ());
            maxX = Math.max(maxX, position.getX() + 1);
            maxY = Math.max(maxY, position.getY() + 1);
            maxZ = Math.max(maxZ, position.getZ() + 1);
        }

        double x0 = minX;
        double y0 = minY;
        double z0 = minZ;
        double x1 = maxX;
        double y1 = maxY;
        double z1 = maxZ;

        // The four bottom edges lie at y0.
        line(lines, pose, x0, y0, z0, x1, y0, z0, red, green);
        line(lines, pose, x1, y0, z0, x1, y0, z1, red, green);
        line(lines, pose, x1, y0, z1, x0, y0, z1, red, green);
        line(lines, pose, x0, y0, z1, x0, y0, z0, red, green);

        // The four top edges lie at y1.
        line(lines, pose, x0, y1, z0, x1, y1, z0, red, green);
        line(lines, pose, x1, y1, z0, x1, y1, z1, red, green);
        line(lines, pose, x1, y1, z1, x0, y1, z1, red, green);
        line(lines, pose, x0, y1, z1, x0, y1, z0, red, green);

        // The four vertical edges join the bottom corners to the top corners.
        line(lines, pose, x0, y0, z0, x0, y1, z0, red, green);
        line(lines, pose, x1, y0, z0, x1, y1, z0, red, green);
        line(lines, pose, x1, y0, z1, x1, y1, z1, red, green);
        line(lines, pose, x0, y0, z1, x0, y1, z1, red, green);
    }

    private static void line(VertexConsumer lines, PoseStack.Pose pose, double x0, double y0, double z0, double x1, double y1, double z1, float red, float green) {
        // Each call adds one segment as two opaque vertices, both carrying the segment's unit
        // direction as their normal.
        float dx = (float) (x1 - x0);
        float dy = (float) (y1 - y0);
        float dz = (float) (z1 - z0);
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        dx /= length;
        dy /= length;
        dz /= length;
        lines.addVertex(pose, (float) x0, (float) y0, (float) z0).setColor(red, green, 0.05F, 1.0F).setNormal(pose, dx, dy, dz);
        lines.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(red, green, 0.05F, 1.0F).setNormal(pose, dx, dy, dz);
    }

}
