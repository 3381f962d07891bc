/*
 * A bedrock ore deposit: the block that takes the place of bedrock where a deposit lies, holding a
 * BedrockOreBlockEntity with the ore's data.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BedrockOreBlock extends Block implements EntityBlock {
    public BedrockOreBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BedrockOreBlockEntity(pos, state);
    }
}
