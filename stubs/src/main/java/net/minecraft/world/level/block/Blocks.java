// Stand-in for Minecraft's Blocks: air, the block of an empty position, stone, water, torches, the
// redstone block, which powers every side, and the crops and plants that harvesters cut.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().replaceable());
    public static final Block REDSTONE_BLOCK = new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected int getSignal(BlockState state, LevelAccessor level, BlockPos pos, Direction direction) {
            return 15;
        }
    };

    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    /** Water: a block holding the water fluid, which entities pass through and a placement replaces. */
    public static final Block WATER = new Block(BlockBehaviour.Properties.of().noCollission().replaceable()) {
        @Override
        protected net.minecraft.world.level.material.FluidState getFluidState(BlockState state) {
            return net.minecraft.world.level.material.Fluids.WATER.defaultFluidState();
        }
    };
    public static final Block TORCH = new Block(BlockBehaviour.Properties.of().noCollission());
    public static final Block WALL_TORCH = new Block(BlockBehaviour.Properties.of().noCollission());
    public static final Block FARMLAND = new Block(BlockBehaviour.Properties.of());
    public static final Block WHEAT = new CropBlock(BlockBehaviour.Properties.of().noOcclusion(),
            () -> net.minecraft.world.item.Items.WHEAT, () -> net.minecraft.world.item.Items.WHEAT_SEEDS);
    public static final Block NETHER_WART = new NetherWartBlock(BlockBehaviour.Properties.of().noOcclusion());
    public static final Block SUGAR_CANE = new Block(BlockBehaviour.Properties.of().noOcclusion());
    public static final Block CACTUS = new Block(BlockBehaviour.Properties.of().noOcclusion());
    public static final Block SUNFLOWER = new Block(BlockBehaviour.Properties.of().noOcclusion());
    public static final Block TALL_GRASS = new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable());
    public static final Block PUMPKIN = new Block(BlockBehaviour.Properties.of());
    public static final Block MELON = new Block(BlockBehaviour.Properties.of());

    private Blocks() {
    }
}
