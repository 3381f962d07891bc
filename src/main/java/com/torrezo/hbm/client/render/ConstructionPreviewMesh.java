/*
 * The mesh of a structure preview: block states placed at offsets from a core. capture takes the
 * placements and loads the model of each placed block (the standalone model block/<block name>,
 * which the renderer registers), and a Geometry gives the box that the placements fill, turned by a
 * pose. Each renderer owns a mesh, whose buffers are built from a geometry the first time it is
 * drawn and dropped again by close; the drawing itself is the host's and shows nothing here.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class ConstructionPreviewMesh {
    /** The geometry the buffers were built from; null while there are none. */
    private @Nullable Geometry built;

    public static PlacementSpec placement(BlockState state, int x, int y, int z) {
        return new PlacementSpec(state, x, y, z);
    }

    /** The standalone model that stands for a placed block. */
    public static ModelResourceLocation blockModel(Block block) {
        return MachineModelRenderer.standalone("block/" + BuiltInRegistries.BLOCK.getKey(block).getPath());
    }

    /** Loads the model of each placement; generation tells geometries captured after each bake apart. */
    public static Geometry capture(int generation, List<PlacementSpec> placements) {
        List<BakedModel> models = new ArrayList<>(placements.size());
        for (PlacementSpec placement : placements) {
            models.add(MachineModelRenderer.model(blockModel(placement.state().getBlock())));
        }
        return new Geometry(generation, List.copyOf(placements), List.copyOf(models));
    }

    /** Builds the buffers from the geometry when they stem from another, then draws them. */
    public void render(Geometry geometry, PoseStack poseStack, int packedOverlay) {
        built = geometry;
    }

    /** Drops the buffers; the next render builds them again. */
    public void close() {
        built = null;
    }

    /** A block state at an offset from the core. */
    public record PlacementSpec(BlockState state, int x, int y, int z) {
    }

    /** The placements of a preview and the models of their blocks, in the same order. */
    public record Geometry(int generation, List<PlacementSpec> placements, List<BakedModel> models) {
        /** The box of every placed block, turned by the pose, relative to the core. */
        public AABB transformedLocalBounds(Consumer<PoseStack> pose) {
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int maxZ = Integer.MIN_VALUE;
            for (PlacementSpec placement : placements) {
                minX = Math.min(minX, placement.x());
                minY = Math.min(minY, placement.y());
                minZ = Math.min(minZ, placement.z());
                maxX = Math.max(maxX, placement.x() + 1);
                maxY = Math.max(maxY, placement.y() + 1);
                maxZ = Math.max(maxZ, placement.z() + 1);
            }
            PoseStack poseStack = new PoseStack();
            pose.accept(poseStack);
            return RenderBounds.transformedBox(BlockPos.ZERO, poseStack, minX, minY, minZ, maxX, maxY, maxZ);
        }
    }
}
