// Stand-in for Minecraft's Blocks: air, the block of an empty position, the redstone block, which
// powers every side, a dispenser, the crops and plants that harvesters cut, the vanilla blocks that fallout and
// atmospheres name (with the block tags they belong to), and the ground, liquids and ores that world
// generation places; these are registered under their vanilla ids, so templates can name them.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registers each block under its vanilla id, mostly as plain Block objects where vanilla uses
 * dedicated classes, so farmland, sugar cane, cactus, grass blocks, tall grass, fire's neighbours
 * like TNT, redstone wire, repeaters and comparators here keep none of vanilla's growing,
 * spreading, exploding or power logic. Each register call records the tags passed to it in a map
 * that isTagged reads. Vanilla Blocks keeps no such map: its tags come from data packs.
 */
public final class Blocks {
    private static final Map<Block, Set<TagKey<Block>>> TAGS = new HashMap<>();

    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    });

    /** A dispenser, which fires the behaviours registered for its items (DispenserBlock). */
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(BlockBehaviour.Properties.of()));

    public static final Block FARMLAND = register("farmland", new Block(BlockBehaviour.Properties.of()));
    public static final Block WHEAT = register("wheat", new CropBlock(BlockBehaviour.Properties.of().noOcclusion(),
            () -> net.minecraft.world.item.Items.WHEAT, () -> net.minecraft.world.item.Items.WHEAT_SEEDS));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block CACTUS = register("cactus", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block SUNFLOWER = register("sunflower", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block PUMPKIN = register("pumpkin", new Block(BlockBehaviour.Properties.of()));
    public static final Block MELON = register("melon", new Block(BlockBehaviour.Properties.of()));
    /** The ground blocks, and the fluids' blocks, that world generation places and replaces. */
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of()));
    public static final Block DEEPSLATE = register("deepslate", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of()));
    public static final Block RED_SAND = register("red_sand", new Block(BlockBehaviour.Properties.of()));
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

    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()),
            BlockTags.BASE_STONE_OVERWORLD, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of()), BlockTags.DIRT);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().sound(SoundType.GRASS)), BlockTags.DIRT);
    public static final Block MYCELIUM = register("mycelium", new Block(BlockBehaviour.Properties.of()), BlockTags.DIRT);
    public static final Block COBBLESTONE = register("cobblestone", new Block(BlockBehaviour.Properties.of()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block SAND = register("sand", new Block(BlockBehaviour.Properties.of()), BlockTags.SAND);
    public static final Block SANDSTONE = register("sandstone", new Block(BlockBehaviour.Properties.of()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", new Block(BlockBehaviour.Properties.of()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block CUT_SANDSTONE = register("cut_sandstone", new Block(BlockBehaviour.Properties.of()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(BlockBehaviour.Properties.of()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of().noOcclusion().ignitedByLava().sound(SoundType.GRASS)),
            BlockTags.LEAVES);
    public static final Block SHORT_GRASS = register("short_grass", new BushBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block FERN = register("fern", new BushBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    public static final Block LARGE_FERN = register("large_fern", new BushBlock(BlockBehaviour.Properties.of().noOcclusion().replaceable()));
    /**
     * Anvils here are plain blocks that neither fall nor have a facing, unlike vanilla's anvil
     * blocks.
     */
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
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()), BlockTags.ICE);
    public static final Block PACKED_ICE = register("packed_ice", new Block(BlockBehaviour.Properties.of()), BlockTags.ICE);
    public static final Block BLUE_ICE = register("blue_ice", new Block(BlockBehaviour.Properties.of()), BlockTags.ICE);
    /**
     * Snow is one plain block here, with no layer count as vanilla's snow layer has.
     */
    public static final Block SNOW = register("snow", new Block(BlockBehaviour.Properties.of().noOcclusion().replaceable()), BlockTags.SNOW);
    public static final Block SNOW_BLOCK = register("snow_block", new Block(BlockBehaviour.Properties.of()), BlockTags.SNOW);
    public static final Block CLAY = register("clay", new Block(BlockBehaviour.Properties.of()));
    public static final Block DRAGON_EGG = register("dragon_egg", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block END_PORTAL = register("end_portal", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block CAKE = register("cake", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block COBWEB = register("cobweb", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block TORCH = register("torch", new Block(BlockBehaviour.Properties.of().noOcclusion().noCollission()));
    public static final Block WALL_TORCH = register("wall_torch", new Block(BlockBehaviour.Properties.of().noOcclusion().noCollission()));
    /** Still water and lava: each holds its fluid, and entities pass through it. */
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of()));

    private Blocks() {
    }

    /** Whether the vanilla block is in the tag, as vanilla's tag files put it. */
    public static boolean isTagged(Block block, TagKey<Block> tag) {
        // Only the tags given at registration count, so vanilla members left out here give false:
        // ores and deepslate in the pickaxe-mineable tag, or red sand in the sand tag.
        return TAGS.getOrDefault(block, Set.of()).contains(tag);
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        TAGS.put(block, Set.of(tags));
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
