/*
 * Loads an optional JSON file of fallout block-conversion rules once per run and applies them to
 * blocks reached by fallout. The first call to rulesOrNull triggers a synchronized lazy load that
 * parses each entry into an immutable Rule list. If the file is missing, malformed or has any bad
 * entry, the result stays null so callers keep the built-in behaviour. apply then walks the rules
 * in file order, and the first Rule that accepts the block writes its replacement into the level
 * and returns it as a Result.
 */
package com.torrezo.hbm.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.LegacyVariantBlock;
import com.torrezo.hbm.block.SellafieldSlakedBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.FMLPaths;

final class FalloutRuleOverrides {
    /**
     * Checked first: when both files exist, the legacy location wins and the modern one is
     * ignored.
     */
    private static final Path LEGACY_CONFIG = FMLPaths.CONFIGDIR.get()
            .resolve("hbmConfig").resolve("hbmFallout.json");
    private static final Path MODERN_CONFIG = FMLPaths.CONFIGDIR.get()
            .resolve("reinhardtshbm").resolve("hbmFallout.json");

    /**
     * Set before parsing starts, so a missing or broken file is tried only once; rules stays null
     * in those cases.
     */
    private static boolean loaded;
    private static List<Rule> rules;

    private FalloutRuleOverrides() {}

    /**
     * A null return means no override is active, and the caller should use its own conversion
     * logic.
     */
    static List<Rule> rulesOrNull() {
        if (!loaded) {
            load();
        }
        return rules;
    }

    /**
     * The first rule returning a Result stops the loop, so entry order in the JSON decides
     * priority. The list must be non-null, since iterating null throws NullPointerException. The
     * distance is passed on as the percentage that the rules' min and max bounds are compared
     * against.
     */
    static Result apply(ServerLevel level, BlockPos position, BlockState original,
                        double distance, RandomSource random, List<Rule> configuredRules) {
        for (Rule rule : configuredRules) {
            Result result = rule.apply(level, position, original, distance, random);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        // Marked before any I/O, so a failure below is not retried on later calls.
        loaded = true;

        Path path = Files.isRegularFile(LEGACY_CONFIG) ? LEGACY_CONFIG : MODERN_CONFIG;
        if (!Files.isRegularFile(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // An absent key yields null here, which is turned into an error so the whole file
            // falls back.
            JsonArray entries = root.getAsJsonArray("entries");
            if (entries == null) {
                throw new IllegalArgumentException("Missing 'entries' array");
            }

            List<Rule> parsed = new ArrayList<>(entries.size());
            // One invalid entry is logged and then rethrown, so the outer catch drops every rule,
            // including valid ones, and the built-in rules are used.
            for (int i = 0; i < entries.size(); i++) {
                JsonElement entry = entries.get(i);
                try {
                    Rule rule = Rule.read(entry.getAsJsonObject());
                    if (rule != null) {
                        parsed.add(rule);
                    }
                } catch (RuntimeException exception) {
                    ReinhardtsHBM.LOGGER.warn(
                            "Skipping invalid fallout rule {} in {}: {}",
                            i, path, exception.getMessage());
                    throw new IllegalArgumentException("Invalid fallout rule at index " + i, exception);
                }
            }
            // Stored as an immutable copy, so callers cannot alter the shared list.
            rules = List.copyOf(parsed);
            ReinhardtsHBM.LOGGER.info("Loaded {} fallout conversion rules from {}", rules.size(), path);
        } catch (Exception exception) {
            // Any parse, I/O or rule error leaves no partial rule set behind.
            rules = null;
            ReinhardtsHBM.LOGGER.error(
                    "Could not read fallout override {}; using built-in fallout rules", path, exception);
        }
    }

    /**
     * The state that was placed, plus the rule's restrictDepth flag copied through for the caller
     * to act on.
     */
    record Result(BlockState state, boolean restrictDepth) {
    }

    /**
     * One candidate replacement: a block, a legacy metadata number mapped onto a state property,
     * and a relative weight for choose.
     */
    record WeightedOutput(Block block, int metadata, int weight) {
        /**
         * The metadata is mapped by priority: FALLOUT_LEVEL is clamped to 0..9, VARIANT is clamped
         * to 0..its largest value, and otherwise an integer property named meta or variant is set.
         * For example, metadata 12 on a fallout-level block gives level 9, and -3 gives 0. If
         * nothing applies, the default state is used.
         */
        private BlockState state() {
            BlockState state = block.defaultBlockState();
            if (state.hasProperty(SellafieldSlakedBlock.FALLOUT_LEVEL)) {
                int level = Math.max(0, Math.min(9, metadata));
                return state.setValue(SellafieldSlakedBlock.FALLOUT_LEVEL, level);
            }
            if (state.hasProperty(LegacyVariantBlock.VARIANT)) {
                // This is the largest allowed variant; if the property has no values, 0 is used.
                int maximum = LegacyVariantBlock.VARIANT.getPossibleValues().stream()
                        .mapToInt(Integer::intValue)
                        .max()
                        .orElse(0);
                return state.setValue(LegacyVariantBlock.VARIANT,
                        Math.max(0, Math.min(maximum, metadata)));
            }
            for (Property<?> property : state.getProperties()) {
                // Unlike the two cases above, no clamping happens here: a value outside the
                // property's range leaves the default state.
                if (property instanceof IntegerProperty integer
                        && (property.getName().equals("meta") || property.getName().equals("variant"))
                        && integer.getPossibleValues().contains(metadata)) {
                    return setIntegerProperty(state, integer, metadata);
                }
            }
            return state;
        }

        private static <T extends Comparable<T>> BlockState setIntegerProperty(
                BlockState state, IntegerProperty property, int value) {
            return state.setValue(property, value);
        }
    }

    /**
     * Match criteria are the block, the metadata (-1 means any), the material name and an opacity
     * requirement. Chance picks the primary or secondary output list. The min and max distance
     * bound the percentage, and falloffStart is the fraction of maxDistance where random skipping
     * begins.
     */
    record Rule(
            Block matchBlock,
            int matchMetadata,
            String matchMaterial,
            boolean mustBeOpaque,
            List<WeightedOutput> primary,
            List<WeightedOutput> secondary,
            double chance,
            double minDistance,
            double maxDistance,
            double falloffStart,
            boolean restrictDepth) {

        /**
         * Defaults for absent keys are: any metadata, chance 1.0, distance 0 to 100, falloff start
         * 0.9, and both flags false. A missing substitution array becomes null, which later means
         * the rule changes nothing on that branch.
         */
        private static Rule read(JsonObject object) {
            Block matchBlock = object.has("matchesBlock")
                    ? resolveBlock(object.get("matchesBlock").getAsString()) : null;
            // This separates an absent key, which matches any block, from a present but
            // unresolvable id, which is an error.
            if (object.has("matchesBlock") && matchBlock == null) {
                throw new IllegalArgumentException("Unknown matchesBlock " + object.get("matchesBlock"));
            }
            String material = object.has("matchesMaterial")
                    ? object.get("matchesMaterial").getAsString().toLowerCase(Locale.ROOT) : null;
            // Checked at load time, so matchesMaterial never sees an unknown name from a loaded
            // rule.
            if (material != null && !isSupportedMaterial(material)) {
                throw new IllegalArgumentException("Unknown matchesMaterial " + material);
            }
            List<WeightedOutput> primary = readOutputs(object.get("primarySubstitution"));
            List<WeightedOutput> secondary = readOutputs(object.get("secondarySubstitutions"));
            return new Rule(
                    matchBlock,
                    object.has("matchesMeta") ? object.get("matchesMeta").getAsInt() : -1,
                    material,
                    object.has("mustBeOpaque") && object.get("mustBeOpaque").getAsBoolean(),
                    primary,
                    secondary,
                    object.has("chance") ? finiteChance(object.get("chance").getAsDouble()) : 1.0,
                    object.has("minimumDistancePercent") ? object.get("minimumDistancePercent").getAsDouble() : 0.0,
                    object.has("maximumDistancePercent") ? object.get("maximumDistancePercent").getAsDouble() : 100.0,
                    object.has("falloffStartFactor") ? object.get("falloffStartFactor").getAsDouble() : 0.9,
                    object.has("restrictDepth") && object.get("restrictDepth").getAsBoolean());
        }

        /**
         * The filters run in order, and any mismatch returns null before the random source is used
         * or the world is touched.
         */
        private Result apply(ServerLevel level, BlockPos position, BlockState original,
                             double percent, RandomSource random) {
            // Both bounds are inclusive: with the defaults, 0 and 100 percent still pass.
            if (percent < minDistance || percent > maxDistance) {
                return null;
            }
            if (matchBlock != null && original.getBlock() != matchBlock) {
                return null;
            }
            // Blocks with neither legacy property read as metadata 0, so matchesMeta 0 also
            // matches them.
            if (matchMetadata >= 0 && legacyMetadata(original) != matchMetadata) {
                return null;
            }
            if (matchMaterial != null && !matchesMaterial(original, matchMaterial)) {
                return null;
            }
            if (mustBeOpaque && !original.canOcclude()) {
                return null;
            }
            // Past the falloff start, conversions get increasingly likely to be skipped towards the outer edge.
            if (percent > maxDistance * falloffStart) {
                // Worked example: with max 100 and start 0.9, skipping begins above 90 and the
                // denominator is 10. At 95 percent, scaled is 0.5, so the conversion is skipped
                // when the absolute Gaussian is below 0.75, which is about 55% of the time. At 100
                // percent the limit is 3, so conversions are skipped almost always.
                double denominator = maxDistance - maxDistance * falloffStart;
                // A falloffStart of 1 or more would make this zero or negative; rejecting it
                // avoids dividing by zero or flipping the sign.
                if (denominator <= 0.0) {
                    return null;
                }
                double scaled = (percent - maxDistance * falloffStart) / denominator;
                if (Math.abs(random.nextGaussian()) < Math.pow(scaled, 2.0) * 3.0) {
                    return null;
                }
            }

            // An exact 1.0 skips the draw entirely. Any chance of 1 or more always picks primary,
            // and 0 or less always picks secondary, because chance is only checked for being
            // finite.
            List<WeightedOutput> outputs = chance == 1.0 || random.nextDouble() < chance
                    ? primary : secondary;
            WeightedOutput output = choose(outputs, random);
            // Null when the chosen list is absent or empty. For example, a failed chance roll on a
            // rule with no secondarySubstitutions leaves the block untouched.
            if (output == null) {
                return null;
            }

            BlockState replacement = output.state();
            Block replacementBlock = replacement.getBlock();
            // && binds tighter than ||, so four cases reject the change. The first two stop a
            // slaked or bedrock sellafield block from being replaced by the same block with an
            // equal or lower fallout level, so levels only rise. The third stops sellafield
            // bedrock from turning into anything else. The fourth stops any block at y 0 from
            // becoming anything but sellafield bedrock.
            if (replacementBlock == HbmBlocks.SELLAFIELD_SLAKED.get()
                    && original.is(HbmBlocks.SELLAFIELD_SLAKED.get())
                    && replacement.getValue(SellafieldSlakedBlock.FALLOUT_LEVEL)
                    <= original.getValue(SellafieldSlakedBlock.FALLOUT_LEVEL)
                    || replacementBlock == HbmBlocks.SELLAFIELD_BEDROCK.get()
                    && original.is(HbmBlocks.SELLAFIELD_BEDROCK.get())
                    && replacement.getValue(SellafieldSlakedBlock.FALLOUT_LEVEL)
                    <= original.getValue(SellafieldSlakedBlock.FALLOUT_LEVEL)
                    || original.is(HbmBlocks.SELLAFIELD_BEDROCK.get())
                    && !replacement.is(HbmBlocks.SELLAFIELD_BEDROCK.get())
                    || position.getY() == 0
                    && !replacement.is(HbmBlocks.SELLAFIELD_BEDROCK.get())) {
                return null;
            }
            // This is the only place a rule changes the world; UPDATE_ALL notifies neighbours and
            // clients.
            level.setBlock(position, replacement, Block.UPDATE_ALL);
            return new Result(replacement, restrictDepth);
        }

        /**
         * The weights are summed as a long, so a total too large for nextInt is detected and
         * rejected instead of overflowing. Example: for weights 3 and 1 the total is 4. A roll of
         * 0 to 2 goes negative at the first output, and a roll of 3 reaches the second.
         */
        private static WeightedOutput choose(List<WeightedOutput> outputs, RandomSource random) {
            if (outputs == null || outputs.isEmpty()) {
                return null;
            }
            long totalWeight = outputs.stream().mapToLong(WeightedOutput::weight).sum();
            if (totalWeight <= 0 || totalWeight > Integer.MAX_VALUE) {
                return null;
            }
            int selected = random.nextInt((int) totalWeight);
            for (WeightedOutput output : outputs) {
                selected -= output.weight();
                if (selected < 0) {
                    return output;
                }
            }
            // readOutputs only admits positive weights, so the loop returns before this point for
            // lists built by read.
            return outputs.get(0);
        }
    }

    /**
     * A missing or non-array element gives null rather than an empty list. Each item must be a
     * three-element array of block id, metadata and weight, and an unknown block or a non-positive
     * weight fails the whole file.
     */
    private static List<WeightedOutput> readOutputs(JsonElement element) {
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        List<WeightedOutput> outputs = new ArrayList<>();
        for (JsonElement value : element.getAsJsonArray()) {
            JsonArray tuple = value.getAsJsonArray();
            if (tuple.size() != 3) {
                throw new IllegalArgumentException("Substitution must be [block id, metadata, weight]");
            }
            Block block = resolveBlock(tuple.get(0).getAsString());
            int metadata = tuple.get(1).getAsInt();
            int weight = tuple.get(2).getAsInt();
            if (block == null || weight <= 0) {
                throw new IllegalArgumentException("Unknown substitution block or non-positive weight");
            }
            outputs.add(new WeightedOutput(block, metadata, weight));
        }
        return List.copyOf(outputs);
    }

    /**
     * Returns null for an unparseable id or an unregistered block. An id without a namespace
     * parses into the minecraft namespace. "hbm:x" is looked up as "reinhardtshbm:x", and
     * minecraft hardened_clay is looked up as terracotta.
     */
    private static Block resolveBlock(String identity) {
        ResourceLocation location = ResourceLocation.tryParse(identity);
        if (location == null) {
            return null;
        }
        if (location.getNamespace().equals("hbm")) {
            location = ResourceLocation.fromNamespaceAndPath("reinhardtshbm", location.getPath());
        }
        if (location.equals(ResourceLocation.withDefaultNamespace("hardened_clay"))) {
            location = ResourceLocation.withDefaultNamespace("terracotta");
        }
        return BuiltInRegistries.BLOCK.getOptional(location).orElse(null);
    }

    /**
     * This uses the same property priority as WeightedOutput.state. Blocks carrying only a meta or
     * variant property outside these two read as 0 here.
     */
    private static int legacyMetadata(BlockState state) {
        if (state.hasProperty(SellafieldSlakedBlock.FALLOUT_LEVEL)) {
            return state.getValue(SellafieldSlakedBlock.FALLOUT_LEVEL);
        }
        if (state.hasProperty(LegacyVariantBlock.VARIANT)) {
            return state.getValue(LegacyVariantBlock.VARIANT);
        }
        return 0;
    }

    /**
     * Each name maps to vanilla tags, blocks or classes. Names not listed return false, though
     * read already rejects them.
     */
    private static boolean matchesMaterial(BlockState state, String material) {
        Block block = state.getBlock();
        return switch (material) {
            case "grass" -> state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SHORT_GRASS)
                    || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN)
                    || state.is(Blocks.LARGE_FERN);
            case "ground" -> state.is(BlockTags.DIRT);
            case "wood" -> state.is(BlockTags.LOGS) || state.is(BlockTags.PLANKS)
                    || state.is(BlockTags.WOODEN_DOORS) || state.is(BlockTags.WOODEN_TRAPDOORS)
                    || state.is(BlockTags.WOODEN_FENCES) || state.is(BlockTags.WOODEN_STAIRS)
                    || state.is(BlockTags.WOODEN_SLABS) || state.is(BlockTags.SIGNS);
            // The exclusions apply only to the pickaxe-mineable branch; overworld and nether base
            // stone always match.
            case "rock" -> state.is(BlockTags.BASE_STONE_OVERWORLD)
                    || state.is(BlockTags.BASE_STONE_NETHER)
                    || state.is(BlockTags.MINEABLE_WITH_PICKAXE) && !state.is(BlockTags.DIRT)
                    && !state.is(BlockTags.SAND) && !state.is(BlockTags.LOGS);
            // "iron" matches blocks that need iron or diamond tools, not iron blocks specifically.
            case "iron" -> state.is(BlockTags.NEEDS_IRON_TOOL) || state.is(BlockTags.NEEDS_DIAMOND_TOOL);
            case "anvil" -> state.is(Blocks.ANVIL) || state.is(Blocks.CHIPPED_ANVIL)
                    || state.is(Blocks.DAMAGED_ANVIL);
            case "water" -> hasFluid(state, Fluids.WATER);
            case "lava" -> hasFluid(state, Fluids.LAVA);
            case "leaves" -> state.is(BlockTags.LEAVES) || block instanceof LeavesBlock;
            case "plants" -> state.getBlock() instanceof BushBlock || state.is(BlockTags.FLOWERS)
                    || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.CROPS);
            case "vine" -> state.is(Blocks.VINE) || state.is(Blocks.GLOW_LICHEN);
            case "sponge" -> state.is(Blocks.SPONGE) || state.is(Blocks.WET_SPONGE);
            case "cloth" -> state.is(BlockTags.WOOL);
            case "fire" -> state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE);
            case "sand" -> state.is(BlockTags.SAND);
            case "circuits" -> state.is(Blocks.POWERED_RAIL) || state.is(Blocks.DETECTOR_RAIL)
                    || state.is(Blocks.REDSTONE_WIRE) || state.is(Blocks.REPEATER)
                    || state.is(Blocks.COMPARATOR);
            case "carpet" -> state.is(BlockTags.WOOL_CARPETS);
            case "redstonelight" -> state.is(Blocks.REDSTONE_LAMP);
            case "tnt" -> state.is(Blocks.TNT);
            case "coral" -> state.is(BlockTags.CORAL_BLOCKS) || state.is(BlockTags.CORALS);
            // "ice" includes packed and blue ice, and "packedice" excludes plain ice; "snow"
            // likewise includes layers, while "craftedsnow" is only the full block.
            case "ice" -> state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE) || state.is(Blocks.BLUE_ICE);
            case "packedice" -> state.is(Blocks.PACKED_ICE) || state.is(Blocks.BLUE_ICE);
            case "snow" -> state.is(Blocks.SNOW) || state.is(Blocks.SNOW_BLOCK);
            case "craftedsnow" -> state.is(Blocks.SNOW_BLOCK);
            case "cactus" -> state.is(Blocks.CACTUS);
            case "clay" -> state.is(Blocks.CLAY);
            case "gourd" -> state.is(Blocks.PUMPKIN) || state.is(Blocks.MELON);
            case "dragonegg" -> state.is(Blocks.DRAGON_EGG);
            case "portal" -> state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.END_PORTAL);
            case "cake" -> state.is(Blocks.CAKE);
            case "web" -> state.is(Blocks.COBWEB);
            default -> false;
        };
    }

    /**
     * isSame also accepts the flowing variant of the fluid, so flowing water and waterlogged
     * blocks count as water.
     */
    private static boolean hasFluid(BlockState state, Fluid expected) {
        FluidState fluid = state.getFluidState();
        return fluid.getType() == expected || fluid.getType().isSame(expected);
    }

    /**
     * Rejects NaN and infinities only; any finite value, including negatives, is accepted.
     */
    private static double finiteChance(double value) {
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException("chance must be finite");
        }
        return value;
    }

    /**
     * This list must stay in step with the cases in matchesMaterial, so a new material needs
     * adding in both places.
     */
    private static boolean isSupportedMaterial(String material) {
        return switch (material) {
            case "grass", "ground", "wood", "rock", "iron", "anvil", "water",
                    "lava", "leaves", "plants", "vine", "sponge", "cloth",
                    "fire", "sand", "circuits", "carpet", "redstonelight",
                    "tnt", "coral", "ice", "packedice", "snow", "craftedsnow",
                    "cactus", "clay", "gourd", "dragonegg", "portal", "cake",
                    "web" -> true;
            default -> false;
        };
    }
}
