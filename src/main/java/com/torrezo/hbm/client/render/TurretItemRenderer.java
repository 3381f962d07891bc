/*
 * Draws a turret's item the way the turret's block entity renderer draws the turret, from a block
 * entity of the block that the item places, standing in no level; one is made per turret block.
 * Without a registered renderer nothing is drawn.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TurretItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final Map<Block, BlockEntity> turrets = new HashMap<>();

    public TurretItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (stack.getItem() instanceof BlockItem item && item.getBlock() instanceof EntityBlock block) {
            BlockEntity turret = turrets.computeIfAbsent(item.getBlock(),
                    key -> block.newBlockEntity(BlockPos.ZERO, key.defaultBlockState()));
            blockEntityRenderDispatcher.renderItem(turret, poseStack, buffer, packedLight, packedOverlay);
        }
    }
}
