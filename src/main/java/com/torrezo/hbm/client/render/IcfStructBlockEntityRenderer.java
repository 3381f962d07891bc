/*
 * Draws the ICF construction preview: a fixed layout of scaffold, welded vessel and bolted
 * structure blocks captured into one shared geometry and rotated to the core's facing.
 * rebuildGeometryGenerationAfterBake must run on the client thread, so it re-queues itself there
 * when needed. It then captures the layout, caches culling bounds per horizontal facing, publishes
 * both, and closes every live renderer's mesh. render draws nothing until the first rebuild has
 * published geometry, and getRenderBoundingBox falls back to fixed extents until then.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.IcfStructBlock;
import com.torrezo.hbm.blockentity.IcfStructBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class IcfStructBlockEntityRenderer implements LongRangeBlockEntityRenderer<IcfStructBlockEntity> {
    /**
     * This is the expected size of the layout. Each of 17 length slices holds 24 blocks, which
     * gives 408, minus the one scaffold skipped at length 0.
     */
    private static final int COMPONENT_COUNT = 407;
    /**
     * Weak keys let discarded renderers drop out of the set. Access is synchronised because
     * rebuilds and construction can run on different threads.
     */
    private static final Set<IcfStructBlockEntityRenderer> INSTANCES = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Volatile, so other threads see the published geometry and bounds. Both are written together
     * by each rebuild.
     */
    private static volatile ConstructionPreviewMesh.Geometry geometry;
    private static volatile Map<Direction, AABB> localBoundsByFacing = Map.of();
    /**
     * Incremented only on the client thread, inside a rebuild.
     */
    private static int nextGeneration;

    /**
     * Each renderer instance owns its own mesh. closeAllBuffers closes them all after a rebuild or
     * a cache invalidation.
     */
    private final ConstructionPreviewMesh mesh = new ConstructionPreviewMesh();

    public IcfStructBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        synchronized (INSTANCES) {
            INSTANCES.add(this);
        }
    }

    @Override
    public void render(IcfStructBlockEntity core, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The geometry is read once so a rebuild finishing mid-frame cannot change it partway
        // through the draw.
        ConstructionPreviewMesh.Geometry current = geometry;
        if (current == null) {
            return;
        }
        Direction facing = facing(core);
        poseStack.pushPose();
        applyFacingPose(poseStack, facing);
        mesh.render(current, poseStack, packedOverlay);
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(IcfStructBlockEntity core) {
        Direction facing = facing(core);
        // This map stays empty until a rebuild runs, so the first lookups return null and use the
        // fallback below.
        AABB local = localBoundsByFacing.get(facing);
        if (local != null) {
            return local.move(core.getBlockPos());
        }
        BlockPos pos = core.getBlockPos();
        // The fallback extents match the layout: length -8 to 8 along one axis, width -2 to 2
        // along the other, 6 high, each plus one block.
        return switch (facing) {
            case SOUTH, NORTH -> RenderBounds.localAnalytic(pos, -8, 0, -2, 9, 6, 3);
            case EAST, WEST -> RenderBounds.localAnalytic(pos, -2, 0, -8, 3, 6, 9);
            case UP, DOWN -> throw new IllegalStateException(
                    "ICF preview has non-horizontal facing " + facing);
        };
    }

    static void rebuildGeometryGenerationAfterBake() {
        Minecraft minecraft = Minecraft.getInstance();
        // A call from another thread is posted to the client thread and returns at once, so the
        // work always runs there.
        if (!minecraft.isSameThread()) {
            minecraft.execute(IcfStructBlockEntityRenderer::rebuildGeometryGenerationAfterBake);
            return;
        }
        ConstructionPreviewMesh.Geometry next = capture(++nextGeneration);
        EnumMap<Direction, AABB> bounds = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // The bounds are taken from the geometry under the same pose render uses, one entry
            // per horizontal facing.
            bounds.put(facing, next.transformedLocalBounds(poseStack -> applyFacingPose(poseStack, facing)));
        }
        // Geometry is published before the bounds, and the buffers are closed last.
        geometry = next;
        localBoundsByFacing = Map.copyOf(bounds);
        closeAllBuffers();
    }

    /**
     * This closes the meshes without recapturing, leaving the current geometry and bounds in
     * place.
     */
    static void invalidateModelCache() {
        closeAllBuffers();
    }

    private static ConstructionPreviewMesh.Geometry capture(int generation) {
        BlockState scaffold = HbmBlocks.ICF_COMPONENT_SCAFFOLD.get().defaultBlockState();
        BlockState vessel = HbmBlocks.ICF_COMPONENT_VESSEL_WELDED.get().defaultBlockState();
        BlockState structure = HbmBlocks.ICF_COMPONENT_STRUCTURE_BOLTED.get().defaultBlockState();
        List<ConstructionPreviewMesh.PlacementSpec> placements = new ArrayList<>(COMPONENT_COUNT);
        for (int length = -8; length <= 8; length++) {
            add(placements, scaffold, 1, 0, length);
            if (length != 0) {
                add(placements, scaffold, 0, 0, length);
            }
            add(placements, scaffold, -1, 0, length);

            add(placements, vessel, 0, 3, length);
            // The five central slices, lengths -2 to 2, use welded vessel blocks. The rest use
            // bolted structure.
            BlockState shell = Math.abs(length) <= 2 ? vessel : structure;
            for (int width = -1; width <= 1; width++) {
                add(placements, shell, width, 1, length);
            }
            for (int width = -2; width <= 2; width++) {
                add(placements, shell, width, 2, length);
                if (width != 0) {
                    add(placements, shell, width, 3, length);
                }
                add(placements, shell, width, 4, length);
            }
            for (int width = -1; width <= 1; width++) {
                add(placements, shell, width, 5, length);
            }
        }
        // A size other than 407 means the loops above no longer match the expected layout, and it
        // throws.
        if (placements.size() != COMPONENT_COUNT) {
            throw new IllegalStateException("ICF preview component count changed: " + placements.size());
        }
        return ConstructionPreviewMesh.capture(generation, placements);
    }

    // Length runs along negative X and width along Z in the unrotated preview.
    private static void add(
            List<ConstructionPreviewMesh.PlacementSpec> placements,
            BlockState state,
            int width,
            int y,
            int length) {
        // For example, length 8 and width -2 are placed at x = -8, z = -2.
        placements.add(ConstructionPreviewMesh.placement(state, -length, y, width));
    }

    private static Direction facing(IcfStructBlockEntity core) {
        BlockState state = core.getBlockState();
        if (!state.hasProperty(IcfStructBlock.FACING)) {
            throw new IllegalStateException("ICF structure core is missing its FACING property: " + state);
        }
        return state.getValue(IcfStructBlock.FACING);
    }

    private static void applyFacingPose(PoseStack poseStack, Direction facing) {
        // Rotation pivots about the core block's centre, then the origin moves back to its corner.
        // SOUTH is the unrotated orientation.
        poseStack.translate(0.5, 0.0, 0.5);
        switch (facing) {
            case NORTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case SOUTH -> {
            }
            case UP, DOWN -> throw new IllegalStateException(
                    "ICF preview has non-horizontal facing " + facing);
        }
        poseStack.translate(-0.5, 0.0, -0.5);
    }

    private static void closeAllBuffers() {
        List<IcfStructBlockEntityRenderer> renderers;
        // The set is copied under the lock so the meshes are closed without holding it.
        synchronized (INSTANCES) {
            renderers = List.copyOf(INSTANCES);
        }
        for (IcfStructBlockEntityRenderer renderer : renderers) {
            renderer.mesh.close();
        }
    }
}
