/*
 * Draws the atmospheric tower as one cached static mesh and does not animate it. The model must be
 * registered through registerAdditionalModels so that it is loaded for the cache to look up. Each
 * frame, render reads the block's facing, applies the pose transform shared with the compressor
 * renderer, and draws the mesh inside its own pose push/pop. A tall render bounding box keeps the
 * tower drawn while its base block is out of view.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.AtmoTowerBlock;
import com.torrezo.hbm.blockentity.AtmoTowerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Renders the static steel tower model of the atmospheric machine, using the same legacy pose
 * as the compressor renderer.
 */
public final class AtmoTowerBlockEntityRenderer implements LongRangeBlockEntityRenderer<AtmoTowerBlockEntity> {

    /**
     * This is a standalone model location, so it is not tied to a block state. It is loaded only
     * if it is registered below.
     */
    private static final ModelResourceLocation TOWER = MachineModelRenderer.standalone("block/machine_atmo_tower_world");

    /**
     * Because the cache is static, every tower instance shares the same cached mesh.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();

    public AtmoTowerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(TOWER);
    }

    @Override
    public void render(AtmoTowerBlockEntity tower, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = tower.getBlockState();
        // BlockState.getValue throws for a missing property, so a state without FACING skips
        // drawing instead.
        if (!state.hasProperty(AtmoTowerBlock.FACING)) {
            return;
        }
        // Push and pop keep the rotation and translation from leaking into whatever is rendered
        // next.
        poseStack.pushPose();
        // The tower model is drawn in the legacy mirrored origin-corner frame shared with the compressor.
        AtmosphericCompressorBlockEntityRenderer.applyLegacyWorldPose(poseStack,
                state.getValue(AtmoTowerBlock.FACING));
        STATIC_MESHES.render(TOWER, poseStack, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(AtmoTowerBlockEntity tower) {
        // The box covers a 3x3 footprint around the block and runs 10 blocks up, so the tower is
        // not culled while part of it is visible.
        return new AABB(tower.getBlockPos().getX() - 1, tower.getBlockPos().getY(), tower.getBlockPos().getZ() - 1,
                    tower.getBlockPos().getX() + 2, tower.getBlockPos().getY() + 10.0,
                    tower.getBlockPos().getZ() + 2);
    }
}
