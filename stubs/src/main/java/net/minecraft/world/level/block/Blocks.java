// Stand-in for Minecraft's Blocks: air, the block of an empty position, the redstone block, which
// powers every side, the crops and plants that harvesters cut, and the ground, liquids and ores
// that world generation places (these registered under their ids, so templates can name them).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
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

    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of()));
    public static final Block SAND = register("sand", new Block(BlockBehaviour.Properties.of()));
    public static final Block RED_SAND = register("red_sand", new Block(BlockBehaviour.Properties.of()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of()));
    public static final Block IRON_ORE = register("iron_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block GOLD_ORE = register("gold_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block MAGENTA_TERRACOTTA = register("magenta_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block LIGHT_BLUE_TERRACOTTA = register("light_blue_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block LIME_TERRACOTTA = register("lime_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block PINK_TERRACOTTA = register("pink_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRAY_TERRACOTTA = register("gray_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block LIGHT_GRAY_TERRACOTTA = register("light_gray_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block PURPLE_TERRACOTTA = register("purple_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block BLUE_TERRACOTTA = register("blue_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block GREEN_TERRACOTTA = register("green_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block RED_TERRACOTTA = register("red_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block BLACK_TERRACOTTA = register("black_terracotta", new Block(BlockBehaviour.Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER, BlockBehaviour.Properties.of()));
    public static final Block LAVA = register("lava", new LiquidBlock(net.minecraft.world.level.material.Fluids.LAVA, BlockBehaviour.Properties.of()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BLOCK,
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
