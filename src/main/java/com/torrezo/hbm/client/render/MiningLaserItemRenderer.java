/*
 * Draws the mining laser's item the way the laser's block entity renderer draws the machine, from
 * a block entity that stands in no level. Without a registered renderer nothing is drawn.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.MiningLaserBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class MiningLaserItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final MiningLaserBlockEntity laser =
            new MiningLaserBlockEntity(BlockPos.ZERO, HbmBlocks.MACHINE_MINING_LASER.get().defaultBlockState());

    public MiningLaserItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        blockEntityRenderDispatcher.renderItem(laser, poseStack, buffer, packedLight, packedOverlay);
    }
}
