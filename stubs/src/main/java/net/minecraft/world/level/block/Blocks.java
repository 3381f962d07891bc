// Stand-in for Minecraft's Blocks: air, the block of an empty position, the redstone block, which
// powers every side, and the crops and plants that harvesters cut.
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
    /** The ground blocks, and the fluids' blocks, that world generation places and replaces. */
    public static final Block BEDROCK = new Block(BlockBehaviour.Properties.of());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    public static final Block DEEPSLATE = new Block(BlockBehaviour.Properties.of());
    public static final Block GRAVEL = new Block(BlockBehaviour.Properties.of());
    public static final Block PACKED_ICE = new Block(BlockBehaviour.Properties.of());
    public static final Block WATER = new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable());
    public static final Block LAVA = new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable());

    private Blocks() {
    }
}
