// Stand-in for Minecraft's Blocks: air, the block of an empty position, the redstone block, which
// powers every side, the crops and plants that harvesters cut, and the vanilla blocks that fallout
// and atmospheres name (registered under their vanilla ids, with the block tags they belong to).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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
    public static final Block DEEPSLATE = new Block(BlockBehaviour.Properties.of());
    public static final Block GRAVEL = new Block(BlockBehaviour.Properties.of());
    public static final Block LAVA = new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable());

    private static final Map<Block, Set<TagKey<Block>>> TAGS = new HashMap<>();

    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()),
            BlockTags.BASE_STONE_OVERWORLD, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of()), BlockTags.DIRT);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of()), BlockTags.DIRT);
    public static final Block SHORT_GRASS = register("short_grass", new BushBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block FERN = register("fern", new BushBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block LARGE_FERN = register("large_fern", new BushBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block ANVIL = register("anvil", new Block(BlockBehaviour.Properties.of().noOcclusion()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new Block(BlockBehaviour.Properties.of().noOcclusion()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new Block(BlockBehaviour.Properties.of().noOcclusion()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block VINE = register("vine", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block SPONGE = register("sponge", new Block(BlockBehaviour.Properties.of()));
    public static final Block WET_SPONGE = register("wet_sponge", new Block(BlockBehaviour.Properties.of()));
    public static final Block FIRE = register("fire", new BaseFireBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block SOUL_FIRE = register("soul_fire", new BaseFireBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block POWERED_RAIL = register("powered_rail", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block DETECTOR_RAIL = register("detector_rail", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block REPEATER = register("repeater", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block COMPARATOR = register("comparator", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(BlockBehaviour.Properties.of()));
    public static final Block TNT = register("tnt", new Block(BlockBehaviour.Properties.of()));
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block BLUE_ICE = register("blue_ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block SNOW = register("snow", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block CLAY = register("clay", new Block(BlockBehaviour.Properties.of()));
    public static final Block DRAGON_EGG = register("dragon_egg", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block END_PORTAL = register("end_portal", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block CAKE = register("cake", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block COBWEB = register("cobweb", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block TORCH = register("torch", new Block(BlockBehaviour.Properties.of().noOcclusion().noCollission()));
    public static final Block WALL_TORCH = register("wall_torch", new Block(BlockBehaviour.Properties.of().noOcclusion().noCollission()));
    /** A block of still water: it holds water as its fluid, and entities pass through it. */
    public static final Block WATER = register("water", new Block(BlockBehaviour.Properties.of().noOcclusion().noCollission().replaceable()) {
        @Override
        protected FluidState getFluidState(BlockState state) {
            return Fluids.WATER.defaultFluidState();
        }
    });

    private Blocks() {
    }

    /** Whether the vanilla block is in the tag, as vanilla's tag files put it. */
    public static boolean isTagged(Block block, TagKey<Block> tag) {
        return TAGS.getOrDefault(block, Set.of()).contains(tag);
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        TAGS.put(block, Set.of(tags));
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
