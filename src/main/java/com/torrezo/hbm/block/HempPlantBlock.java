/*
 * Hemp: a crop two blocks tall, a lower and an upper half of the same age. At age 1 it is ripe, and
 * a harvester cuts its upper half, leaving the lower half planted.
 */
package com.torrezo.hbm.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class HempPlantBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 1);

    public HempPlantBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE, BlockStateProperties.DOUBLE_BLOCK_HALF);
    }
}
