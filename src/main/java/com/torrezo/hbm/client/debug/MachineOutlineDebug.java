/*
 * A client-side debug overlay for large machines, switched on and off by the client command
 * "rhbmoutline". While it is on, each frame checks whether the crosshair is on a block entity
 * whose state is a LargeMachineBlock with a FACING property. If so, it draws three wireframe
 * boxes: green around every cell the machine occupies, red around the core block, and yellow
 * around the renderer's culling bounds. It also writes a one-line size summary to the action bar.
 * The static flags `enabled` and `lastReportedPos` are shared between the command handler and the
 * render hook, and toggling resets the report so the next targeted machine is always announced.
 */
package com.torrezo.hbm.client.debug;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class MachineOutlineDebug {
    /**
     * Read by render every frame and changed only by toggle, so the overlay stays on until the
     * command is run again.
     */
    private static boolean enabled;
    /**
     * Core position of the machine last reported. Null means nothing has been reported since the
     * last toggle.
     */
    private static BlockPos lastReportedPos;

    private MachineOutlineDebug() {}

    @SubscribeEvent
    public static void registerClientCommands(RegisterClientCommandsEvent event) {
        // The command takes no arguments; its result is whatever toggle returns.
        event.getDispatcher().register(Commands.<CommandSourceStack>literal("rhbmoutline")
            .executes(context -> toggle(context.getSource())));
    }

    private static int toggle(CommandSourceStack source) {
        enabled = !enabled;
        // Clearing this makes the first frame after switching on report again, even when the
        // crosshair is still on the same machine.
        lastReportedPos = null;
        source.sendSuccess(() -> Component.translatable(enabled
            ? "command.reinhardtshbm.outline.on"
            : "command.reinhardtshbm.outline.off"), false);
        // Returns 1 when the overlay has just been turned on and 0 when it has been turned off.
        return enabled ? 1 : 0;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per render stage, so filtering on AFTER_PARTICLES draws the boxes
        // exactly once per frame.
        if (!enabled || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null
                || minecraft.player == null
                || !(minecraft.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        // The core position is taken from this block entity, so the crosshair only counts when the
        // hit block itself has one.
        BlockEntity blockEntity = minecraft.level.getBlockEntity(hit.getBlockPos());
        if (blockEntity == null) return;
        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof LargeMachineBlock machine)
                || !state.hasProperty(LargeMachineBlock.FACING)) {
            return;
        }

        Direction facing = state.getValue(LargeMachineBlock.FACING);
        BlockPos corePos = blockEntity.getBlockPos();
        List<BlockPos> cells = machine.machineOccupiedPositions(corePos, facing);
        // An empty list would make envelope return an inverted box, so nothing is drawn or
        // reported.
        if (cells.isEmpty()) return;
        AABB renderBounds = rendererBounds(minecraft, blockEntity);

        Vec3 camera = event.getCamera().getPosition();
        var pose = event.getPoseStack();
        pose.pushPose();
        // Shifting by the negative camera position lets the boxes below be given in plain world
        // coordinates.
        pose.translate(-camera.x, -camera.y, -camera.z);

        var buffers = minecraft.renderBuffers().bufferSource();
        var lines = buffers.getBuffer(RenderType.lines());
        PoseStack.Pose matrix = pose.last();

        box(lines, matrix, envelope(cells), 0.05F, 1.0F, 0.05F);
        // Inflating by a tiny amount keeps the red core box from z-fighting with the block faces
        // and the other outlines.
        box(lines, matrix, new AABB(corePos).inflate(0.005), 1.0F, 0.1F, 0.1F);
        if (renderBounds != null) {
            box(lines, matrix, renderBounds.inflate(0.01), 1.0F, 0.9F, 0.1F);
        }

        pose.popPose();
        // Flushes the batched lines now, while this stage is being drawn, instead of leaving them
        // for a later flush.
        buffers.endBatch(RenderType.lines());

        report(minecraft, machine, corePos, facing, cells, renderBounds);
    }

    private static void report(Minecraft minecraft, LargeMachineBlock machine, BlockPos corePos,
                               Direction facing, List<BlockPos> cells, @Nullable AABB renderBounds) {
        // Reports once per core position, so moving the crosshair between cells of the same
        // machine does not resend the message.
        if (corePos.equals(lastReportedPos)) return;
        lastReportedPos = corePos;

        AABB footprint = envelope(cells);
        String footprintSize = size(footprint.maxX - footprint.minX,
            footprint.maxY - footprint.minY,
            footprint.maxZ - footprint.minZ);
        String renderSize = renderBounds == null
            ? "none"
            : size(renderBounds.maxX - renderBounds.minX,
            renderBounds.maxY - renderBounds.minY,
            renderBounds.maxZ - renderBounds.minZ);

        String text = machineId(machine) + " [" + facing.getName().toLowerCase(Locale.ROOT)
            + "] footprint " + footprintSize
            + " | render " + renderSize + (renderBounds == null ? "" : swapHint(footprint, renderBounds));
        if (minecraft.player != null) {
            // Passing true shows the text in the action-bar overlay, not in chat.
            minecraft.player.displayClientMessage(Component.literal(text), true);
        }
    }

    private static String swapHint(AABB footprint, AABB renderBounds) {
        double footprintX = footprint.maxX - footprint.minX;
        double footprintZ = footprint.maxZ - footprint.minZ;
        double renderX = renderBounds.maxX - renderBounds.minX;
        double renderZ = renderBounds.maxZ - renderBounds.minZ;
        // Flags a footprint and render box whose X and Z extents match only crosswise, within 0.51
        // so small paddings are ignored. Example: footprint 3 by 5 and render box 5.0002 by 3.0002
        // give 0.0002 twice and a gap of 2, so the hint is added. A square footprint is never
        // flagged, because the last test fails.
        boolean swapped = Math.abs(footprintX - renderZ) < 0.51
            && Math.abs(footprintZ - renderX) < 0.51
            && Math.abs(footprintX - renderX) > 0.51;
        return swapped ? "  <-- X/Z swapped, likely 90 degrees off" : "";
    }

    private static String size(double x, double y, double z) {
        // Locale.ROOT keeps a dot as the decimal mark. Example: 3, 4, 5 becomes "3.0x4.0x5.0".
        return String.format(Locale.ROOT, "%.1fx%.1fx%.1f", x, y, z);
    }

    private static String machineId(LargeMachineBlock machine) {
        return BuiltInRegistries.BLOCK.getKey(machine).getPath();
    }

    @Nullable
    private static AABB rendererBounds(Minecraft minecraft, BlockEntity blockEntity) {
        var renderer = minecraft.getBlockEntityRenderDispatcher().getRenderer(blockEntity);
        // Null when no renderer is registered for this block entity; render then skips the yellow
        // box and report prints "none".
        return renderer == null ? null : renderer.getRenderBoundingBox(blockEntity);
    }

    /**
     * Builds the smallest block-aligned box holding every cell. Each maximum adds 1 to reach the
     * far face of the block. Example: cells (0,0,0) and (2,1,0) give the box from 0,0,0 to 3,2,1.
     * Callers must not pass an empty list, since the MAX_VALUE and MIN_VALUE starting values would
     * then be returned unchanged.
     */
    private static AABB envelope(List<BlockPos> cells) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : cells) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX() + 1);
            maxY = Math.max(maxY, pos.getY() + 1);
            maxZ = Math.max(maxZ, pos.getZ() + 1);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static void box(com.mojang.blaze3d.vertex.VertexConsumer lines, PoseStack.Pose pose, AABB bounds,
                            float red, float green, float blue) {
        double x0 = bounds.minX;
        double y0 = bounds.minY;
        double z0 = bounds.minZ;
        double x1 = bounds.maxX;
        double y1 = bounds.maxY;
        double z1 = bounds.maxZ;
        // Draws the twelve edges: four around the bottom face, four around the top face, then four
        // vertical edges.
        line(lines, pose, x0, y0, z0, x1, y0, z0, red, green, blue);
        line(lines, pose, x1, y0, z0, x1, y0, z1, red, green, blue);
        line(lines, pose, x1, y0, z1, x0, y0, z1, red, green, blue);
        line(lines, pose, x0, y0, z1, x0, y0, z0, red, green, blue);
        line(lines, pose, x0, y1, z0, x1, y1, z0, red, green, blue);
        line(lines, pose, x1, y1, z0, x1, y1, z1, red, green, blue);
        line(lines, pose, x1, y1, z1, x0, y1, z1, red, green, blue);
        line(lines, pose, x0, y1, z1, x0, y1, z0, red, green, blue);
        line(lines, pose, x0, y0, z0, x0, y1, z0, red, green, blue);
        line(lines, pose, x1, y0, z0, x1, y1, z0, red, green, blue);
        line(lines, pose, x1, y0, z1, x1, y1, z1, red, green, blue);
        line(lines, pose, x0, y0, z1, x0, y1, z1, red, green, blue);
    }

    private static void line(com.mojang.blaze3d.vertex.VertexConsumer lines, PoseStack.Pose pose,
                             double x0, double y0, double z0, double x1, double y1, double z1,
                             float red, float green, float blue) {
        // Each segment is two fully opaque vertices. Both get the same normal, the unit direction
        // in which the segment runs.
        float dx = (float) (x1 - x0);
        float dy = (float) (y1 - y0);
        float dz = (float) (z1 - z0);
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        dx /= length;
        dy /= length;
        dz /= length;
        lines.addVertex(pose, (float) x0, (float) y0, (float) z0).setColor(red, green, blue, 1.0F)
            .setNormal(pose, dx, dy, dz);
        lines.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(red, green, blue, 1.0F)
            .setNormal(pose, dx, dy, dz);
    }
}
