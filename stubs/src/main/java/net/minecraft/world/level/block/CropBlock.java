// Stand-in for Minecraft's CropBlock: a crop on farmland that grows through ages 0 to 7; ripe, it
// gives its produce and a seed, unripe only the seed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;

import java.util.List;
import java.util.function.Supplier;

/**
 * Drops ignore the loot params: ripe gives one produce and one seed, otherwise one seed, where
 * vanilla rolls a loot table that can give extra seeds. Survival checks only the farmland below,
 * not light.
 */
public class CropBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    private final Supplier<Item> produce;
    private final Supplier<Item> seed;

    public CropBlock(Properties properties, Supplier<Item> produce, Supplier<Item> seed) {
        super(properties);
        this.produce = produce;
        this.seed = seed;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    public int getMaxAge() {
        return 7;
    }

    @Override
    public boolean isValidBonemealTarget(LevelAccessor level, BlockPos pos, BlockState state) {
        return state.getValue(AGE) < getMaxAge();
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelAccessor level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return state.getValue(AGE) >= getMaxAge()
                ? List.of(new ItemStack(produce.get()), new ItemStack(seed.get()))
                : List.of(new ItemStack(seed.get()));
    }
}
