/*
 * Slaked sellafield: ground that fallout has burnt, in ten grades from 0 to 9. Its bedrock form
 * (sellafield bedrock) is the same block kind at the floor of the world.
 */
package com.torrezo.hbm.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SellafieldSlakedBlock extends Block {
    public static final IntegerProperty FALLOUT_LEVEL = IntegerProperty.create("fallout_level", 0, 9);

    public SellafieldSlakedBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FALLOUT_LEVEL);
    }
}
