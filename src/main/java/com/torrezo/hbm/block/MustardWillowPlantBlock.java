/*
 * Mustard willow: a plant two blocks tall, a lower and an upper half of the same age, growing from
 * age 0 (as worldgen plants it) to age 4, when it is ripe and a harvester cuts its upper half.
 */
package com.torrezo.hbm.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class MustardWillowPlantBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 4);

    public MustardWillowPlantBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE, BlockStateProperties.DOUBLE_BLOCK_HALF);
    }
}
