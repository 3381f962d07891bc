/*
 * Generates terrain for the celestial dimensions by sampling a 5×33×5 grid of octave noise per
 * chunk, interpolating it across the chunk's 16×256×16 blocks, and turning positive density into
 * the profile's stone and the rest into sea below sea level or air. A chunk passes through
 * fillFromNoise (density fill, then terrain shapers, then heightmap priming), applyCarvers on the
 * air step, buildSurface (per-column rewrite of the top layers chosen by the biome's surface kind,
 * driven by chunk-seeded java.util.Random streams), and then the two decoration passes.
 * fillFromNoise, applyCarvers and buildSurface do nothing for orbit profiles, so those chunks stay
 * empty. Noise sets are cached per derived seed in a shared concurrent map, and every lookup also
 * rebinds that seed on the biome source. getBaseHeight and getBaseColumn rebuild the grid for the
 * chunk that contains the queried column, so they report raw density only, without shapers,
 * carvers or surfaces.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmChunkGenerators;
import com.torrezo.hbm.util.LegacyNoiseGeneratorPerlin;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public final class CelestialChunkGenerator extends ChunkGenerator {
    /**
     * Serialises the biome source under "biome_source" and the terrain profile under "profile".
     * The two fields are passed to the constructor in the order they are grouped here, so that
     * order must keep matching the constructor's parameters.
     */
    public static final MapCodec<CelestialChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
        CelestialTerrainProfile.CODEC.fieldOf("profile").forGetter(CelestialChunkGenerator::profile)
    ).apply(instance, CelestialChunkGenerator::new));

    /**
     * Fixed column height starting at y 0. The grid's 33 vertical samples, 8 blocks apart, span 32
     * cells × 8 = 256 blocks, which is exactly this height.
     */
    private static final int LEGACY_WORLD_HEIGHT = 256;
    /**
     * Coordinate scales handed to the octave samplers in densityGrid. The third-order vertical
     * scale is half of its horizontal scale (8.55515 / 2 = 4.277575), and the height layer is 2D
     * with its own scale and output factor.
     */
    private static final double FIRST_ORDER_FREQUENCY = 684.412D;
    private static final double THIRD_ORDER_XZ_FREQUENCY = 8.555150000000001D;
    private static final double THIRD_ORDER_Y_FREQUENCY = 4.277575000000001D;
    private static final double HEIGHT_ORDER_XZ_FREQUENCY = 200.0D;
    private static final double HEIGHT_ORDER_OUTPUT_SCALE = 0.5D;

    private final CelestialTerrainProfile profile;
    /**
     * One LegacyNoiseSet per derived seed, built on first use by computeIfAbsent and never
     * removed. The concurrent map lets several worldgen threads request the same set without
     * building it twice.
     */
    private final ConcurrentHashMap<Long, LegacyNoiseSet> noiseSets = new ConcurrentHashMap<>();

    public CelestialChunkGenerator(BiomeSource biomeSource, CelestialTerrainProfile profile) {
        super(biomeSource);
        this.profile = profile;
    }

    public CelestialTerrainProfile profile() {
        return this.profile;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return HbmChunkGenerators.CELESTIAL.get();
    }

    @Override
    public void applyCarvers(WorldGenRegion level, long seed, RandomState random, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {
        // Carving happens only in the AIR carving step, and never on orbit profiles. Every other
        // step is a no-op.
        if (!this.profile.isOrbit() && step == GenerationStep.Carving.AIR) {
            LegacyCelestialCarvers.carve(chunk, seed, this.profile, this.celestialBiomeSource());
        }
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        // Orbit profiles return the chunk untouched, so it stays all air.
        if (this.profile.isOrbit()) {
            return CompletableFuture.completedFuture(chunk);
        }

        // terrain() also binds the seed on the biome source, so it must run before any biome
        // lookup made by densityGrid or the shapers.
        LegacyNoiseSet terrain = this.terrain(randomState);
        this.fillChunk(chunk, terrain);
        // Shapers run on the freshly filled stone and sea and receive the same seed as the noise,
        // so they line up with the density field.
        LegacyCelestialTerrainShapers.beforeSurface(chunk, terrain.seed(), this.profile, this.celestialBiomeSource());
        // Heightmaps are recomputed after the shapers so that later stages see the shaped surface
        // rather than the raw fill.
        Heightmap.primeHeightmaps(chunk, EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG));
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void buildSurface(WorldGenRegion level, StructureManager structureManager, RandomState random, ChunkAccess chunk) {
        if (this.profile.isOrbit()) {
            return;
        }

        // Looked up again here rather than reused from fillFromNoise. This rebinds the seed on the
        // biome source and returns the cached set whose surface noise and Duna band table match
        // the fill.
        LegacyNoiseSet terrain = this.terrain(random);
        CelestialBiomeSource source = this.celestialBiomeSource();
        ChunkPos chunkPos = chunk.getPos();
        // The chunk seed depends only on the chunk coordinates, not on the world seed, so surface
        // randomness at a given chunk is the same in every world. For example, chunk (1, 0) gives
        // 341873128712.
        long chunkSeed = chunkPos.x * 341873128712L + chunkPos.z * 132897987541L;
        Random legacyRandom = new Random(chunkSeed);
        // Seeded with the chunk seed XOR a constant, so it draws a sequence separate from
        // legacyRandom. Branches that use it do not shift legacyRandom's draws for later columns.
        Random unseededLegacyBranch = new Random(chunkSeed ^ 0x42a57e5d3bc2f91dL);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Both Random streams are consumed column by column in x-then-z order, so changing the
        // loop order or the number of draws per column changes every later column in the chunk.
        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.getMinBlockX() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.getMinBlockZ() + localZ;
                // The surface kind comes from the detail lookup at block coordinates. The density
                // grid instead uses legacyDefinition at grid coordinates.
                CelestialBiomeDefinition definition = surfaceBiomeDefinition(source, this.profile, worldX, worldZ);
                double surfaceNoise = terrain.surfaceNoise(worldX, worldZ);
                // Duna hills use their own banded-terracotta algorithm. Every other surface kind
                // goes through the table-driven replacement.
                if (definition.surface() == CelestialBiomeDefinition.Surface.DUNA_HILLS) {
                    replaceDunaHillsColumn(chunk, pos, worldX, worldZ, surfaceNoise, legacyRandom, terrain.dunaHills());
                } else {
                    replaceSurfaceColumn(chunk, pos, worldX, worldZ, definition, surfaceNoise, legacyRandom, unseededLegacyBranch);
                }
            }
        }
        // Heightmaps are primed again because the surface pass can turn tops into air, water or
        // other blocks.
        Heightmap.primeHeightmaps(chunk, EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG));
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // The biome decorator runs before the population pass. Neither call is guarded by isOrbit,
        // so orbit dimensions still reach both.
        LegacyCelestialBiomeDecorator.decorate(level, chunk, this.profile, this.celestialBiomeSource());
        LegacyCelestialPopulation.decorate(level, chunk, this.profile, this.celestialBiomeSource());
    }

    /**
     * No mobs are spawned during chunk generation.
     */
    @Override
    public void spawnOriginalMobs(WorldGenRegion level) {
    }

    @Override
    public int getGenDepth() {
        return LEGACY_WORLD_HEIGHT;
    }

    @Override
    public int getSeaLevel() {
        return this.profile.seaLevel();
    }

    @Override
    public int getMinY() {
        // Matches the density grid, which starts at y 0.
        return 0;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Orbit columns have no terrain, so the base height is the bottom of the level.
        if (this.profile.isOrbit()) {
            return level.getMinBuildHeight();
        }

        LegacyNoiseSet terrain = this.terrain(random);
        // Builds the whole grid for the chunk containing (x, z). Chunk x × 4 is the grid origin
        // because cells are 4 blocks wide. For x = -1: x >> 4 = -1, the origin is -4, and localX =
        // 15.
        double[] field = terrain.densityGrid((x >> 4) * 4, (z >> 4) * 4, this.profile, this.celestialBiomeSource());
        int localX = x & 15;
        int localZ = z & 15;
        // Scans down from y 255 and returns one above the first stone or sea block. The heightmap
        // type is not consulted, so sea counts as solid for every type.
        for (int y = LEGACY_WORLD_HEIGHT - 1; y >= 0; y--) {
            if (!this.blockAt(field, localX, y, localZ).isAir()) {
                return y + 1;
            }
        }
        // Reached only when the whole column is air.
        return level.getMinBuildHeight();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        // The array covers the accessor's full height and starts as air, so positions outside
        // 0..255 remain air.
        BlockState[] states = new BlockState[height.getHeight()];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());

        if (this.profile.isOrbit()) {
            return new NoiseColumn(height.getMinBuildHeight(), states);
        }

        LegacyNoiseSet terrain = this.terrain(random);
        double[] field = terrain.densityGrid((x >> 4) * 4, (z >> 4) * 4, this.profile, this.celestialBiomeSource());
        int localX = x & 15;
        int localZ = z & 15;
        for (int y = 0; y < LEGACY_WORLD_HEIGHT; y++) {
            // Converts the generator's y into an array index. With a minimum build height of -64,
            // y 0 lands at index 64. Indices outside the array are skipped.
            int index = y - height.getMinBuildHeight();
            if (index >= 0 && index < states.length) {
                states[index] = this.blockAt(field, localX, y, localZ);
            }
        }

        return new NoiseColumn(height.getMinBuildHeight(), states);
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos) {
        info.add("HBM celestial profile: " + this.profile.serializedName());
        info.add("HBM celestial generator: legacy 1.7 density grid");
    }

    /**
     * Writes the raw density result into the chunk, before any shaping or surface pass.
     */
    private void fillChunk(ChunkAccess chunk, LegacyNoiseSet terrain) {
        ChunkPos chunkPos = chunk.getPos();
        // Uses the same grid origin as getBaseHeight, in 4-block cell units.
        double[] field = terrain.densityGrid(chunkPos.x * 4, chunkPos.z * 4, this.profile, this.celestialBiomeSource());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int y = 0; y < LEGACY_WORLD_HEIGHT; y++) {
                    BlockState state = this.blockAt(field, localX, y, localZ);
                    // Air is skipped, leaving whatever the chunk already holds at those positions.
                    if (!state.isAir()) {
                        pos.set(chunkPos.getMinBlockX() + localX, y, chunkPos.getMinBlockZ() + localZ);
                        chunk.setBlockState(pos, state, false);
                    }
                }
            }
        }
    }

    /**
     * Positive density gives stone. Otherwise the block is sea below sea level and air at or above
     * it. With sea level 63, an empty cell at y 62 becomes sea and one at y 63 becomes air.
     */
    private BlockState blockAt(double[] field, int localX, int y, int localZ) {
        if (interpolatedDensity(field, localX, y, localZ) > 0.0D) {
            return this.profile.stone();
        }
        return y < this.profile.seaLevel() ? this.profile.sea() : Blocks.AIR.defaultBlockState();
    }

    /**
     * Trilinear interpolation within a cell that is 4 blocks wide on x and z and 8 blocks tall. x
     * and z must be 0..15 and y 0..255, so that the +1 neighbour indices stay within 5 and 33
     * samples.
     */
    private static double interpolatedDensity(double[] field, int x, int y, int z) {
        // For x = 5, y = 13, z = 2: cellX 1 with fraction 0.25, cellY 1 with fraction 0.625, cellZ
        // 0 with fraction 0.5.
        int cellX = x >> 2;
        int cellZ = z >> 2;
        int cellY = y >> 3;
        double fractionX = (x & 3) * 0.25D;
        double fractionY = (y & 7) * 0.125D;
        double fractionZ = (z & 3) * 0.25D;

        double lowerNorthWest = field[index(cellX, cellZ, cellY)];
        double lowerSouthWest = field[index(cellX, cellZ + 1, cellY)];
        double lowerNorthEast = field[index(cellX + 1, cellZ, cellY)];
        double lowerSouthEast = field[index(cellX + 1, cellZ + 1, cellY)];
        double upperNorthWest = field[index(cellX, cellZ, cellY + 1)];
        double upperSouthWest = field[index(cellX, cellZ + 1, cellY + 1)];
        double upperNorthEast = field[index(cellX + 1, cellZ, cellY + 1)];
        double upperSouthEast = field[index(cellX + 1, cellZ + 1, cellY + 1)];

        // Interpolates along y first, then z, then x. The result is the same blend of the eight
        // corners in any order, up to rounding.
        double northWest = lerp(fractionY, lowerNorthWest, upperNorthWest);
        double southWest = lerp(fractionY, lowerSouthWest, upperSouthWest);
        double northEast = lerp(fractionY, lowerNorthEast, upperNorthEast);
        double southEast = lerp(fractionY, lowerSouthEast, upperSouthEast);
        return lerp(fractionX, lerp(fractionZ, northWest, southWest), lerp(fractionZ, northEast, southEast));
    }

    /**
     * Derives the noise seed from the world's RandomState, using a factory keyed by "celestial/"
     * plus the profile name. Different profiles in the same world therefore get different terrain.
     */
    private LegacyNoiseSet terrain(RandomState randomState) {
        // at(0, 0, 0) creates a fresh positional random on each call, so nextLong returns the same
        // seed every time for a given world and profile.
        RandomSource seedSource = randomState.getOrCreateRandomFactory(ReinhardtsHBM.id("celestial/" + this.profile.serializedName())).at(0, 0, 0);
        long seed = seedSource.nextLong();
        CelestialBiomeSource source = this.celestialBiomeSource();
        // Non-celestial biome sources get no seed. The definition lookups then fall back to the
        // profile's first definition.
        if (source != null) {
            source.bindLegacySeed(seed);
        }
        return this.noiseSets.computeIfAbsent(seed, LegacyNoiseSet::new);
    }

    private CelestialBiomeSource celestialBiomeSource() {
        // Null when the generator was configured with any other biome source type.
        return this.getBiomeSource() instanceof CelestialBiomeSource source ? source : null;
    }

    /**
     * Flat grid layout, with x outermost, then z, then 33 y samples. For example, index(1, 2, 3) =
     * (1 × 5 + 2) × 33 + 3 = 234. densityGrid fills result in the same x, z, y order.
     */
    private static int index(int gridX, int gridZ, int gridY) {
        return (gridX * 5 + gridZ) * 33 + gridY;
    }

    private static double lerp(double fraction, double first, double second) {
        return first + fraction * (second - first);
    }

    /**
     * Column-shaping lookup used by the density grid path. Without a celestial source, the
     * profile's first definition stands in for every position.
     */
    private static CelestialBiomeDefinition biomeDefinition(CelestialBiomeSource source, CelestialTerrainProfile profile, int x, int z) {
        return source != null ? source.legacyDefinition(x, z) : CelestialBiomeDefinition.forProfile(profile)[0];
    }

    /**
     * Surface lookup used by buildSurface, with the same fallback as biomeDefinition.
     */
    private static CelestialBiomeDefinition surfaceBiomeDefinition(CelestialBiomeSource source, CelestialTerrainProfile profile, int x, int z) {
        return source != null ? source.legacyDetailDefinition(x, z) : CelestialBiomeDefinition.forProfile(profile)[0];
    }

    /**
     * Walks the column from y 255 down. It overwrites the first block of the surface's base type
     * below air with a top block and the next thickness blocks with filler. Other block types
     * leave the layer count unchanged.
     */
    private void replaceSurfaceColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z,
                                      CelestialBiomeDefinition definition, double noise, Random legacyRandom,
                                      Random unseededLegacyBranch) {
        CelestialBiomeDefinition.Surface kind = definition.surface();
        // These three surface kinds get bedrock only. Their stone keeps the raw fill.
        if (kind == CelestialBiomeDefinition.Surface.EVE_OCEAN_BUG
            || kind == CelestialBiomeDefinition.Surface.EVE_RIVER_BUG
            || kind == CelestialBiomeDefinition.Surface.TEKTO_RIVER_BUG) {
            placeLegacyBedrock(chunk, pos, x, z, legacyRandom);
            return;
        }
        SurfaceBlocks surface = surfaceBlocks(definition.surface());
        int depth = -1;
        BlockState filler = surface.filler();
        // Truncates toward zero. For DRES_PLAINS with noise -16, the result is -2 + 8 + up to 0.5,
        // which gives 6. For a 6/6/0.85 surface with noise -70, the result is about -5, so the top
        // is removed.
        int thickness = (int) (noise / surface.noiseDivisor() + surface.noiseOffset() + legacyRandom.nextDouble() * surface.randomScale());

        // Every y draws one legacyRandom int for the bedrock check, so each column consumes at
        // least 256 ints plus the nextDouble used for thickness.
        for (int y = 255; y >= 0; y--) {
            pos.set(x, y, z);
            // y 0 is always bedrock because nextInt(5) is never negative. y 1..4 are bedrock with
            // falling odds, and anything at those heights is overwritten.
            if (y <= legacyRandom.nextInt(5)) {
                chunk.setBlockState(pos, Blocks.BEDROCK.defaultBlockState(), false);
                continue;
            }

            BlockState current = chunk.getBlockState(pos);
            // Air ends the current layer. The next base block below an overhang or cave starts a
            // fresh top.
            if (current.isAir()) {
                depth = -1;
            } else if (current.is(surface.base().getBlock())) {
                if (depth == -1) {
                    BlockState top = surface.top();
                    filler = surface.filler();
                    // With no thickness, the top is removed and the layer below continues as base
                    // rock.
                    if (thickness <= 0) {
                        top = Blocks.AIR.defaultBlockState();
                        filler = surface.base();
                    }
                    // Below y 63 a removed top is replaced by the surface's top, or by water on
                    // Laythe silt, so low spots are not left open.
                    if (y < 63 && top.isAir()) {
                        top = lowAltitudeTop(definition.surface(), surface);
                    }
                    // The top block itself does not use up depth. With thickness 3 and a top at y
                    // 70, y 69 to 67 get filler and y 66 is left alone.
                    depth = thickness;

                    // At or above the surface's threshold the top is placed. The top may be air
                    // when thickness is not positive.
                    if (y >= topStartY(definition.surface())) {
                        chunk.setBlockState(pos, specialTop(definition.surface(), top, unseededLegacyBranch), false);
                        continue;
                    }

                    // Below the threshold the first block gets a deep material, and the layer
                    // under it switches to that surface's deep filler.
                    if (isDeepReplacement(definition.surface(), y, thickness)) {
                        chunk.setBlockState(pos, deepReplacement(definition.surface(), y, legacyRandom, unseededLegacyBranch), false);
                        filler = deepFiller(definition.surface(), surface);
                        continue;
                    }

                    // Neither branch applies, so the first block simply takes the filler.
                    chunk.setBlockState(pos, filler, false);
                } else if (depth > 0) {
                    depth--;
                    chunk.setBlockState(pos, filler, false);
                }
            }
        }
    }

    /**
     * Applies the same per-y bedrock draw as the other paths and changes nothing else in the
     * column.
     */
    private static void placeLegacyBedrock(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, Random legacyRandom) {
        for (int y = 255; y >= 0; y--) {
            pos.set(x, y, z);
            if (y <= legacyRandom.nextInt(5)) {
                chunk.setBlockState(pos, Blocks.BEDROCK.defaultBlockState(), false);
            }
        }
    }

    /**
     * Surface rewrite for Duna hills. Only DUNA_ROCK blocks are replaced, and layers below a high
     * surface are coloured from the shared band table by height.
     */
    private static void replaceDunaHillsColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z,
                                               double noise, Random legacyRandom, DunaHillsBands bands) {
        BlockState cliffTop = HbmBlocks.FERRIC_CLAY.get().defaultBlockState();
        BlockState filler = HbmBlocks.DUNA_ROCK.get().defaultBlockState();
        // With noise 0 the thickness is 3, because 3.0 to 3.25 truncates to 3.
        int thickness = (int) (noise / 3.0D + 3.0D + legacyRandom.nextDouble() * 0.25D);
        // Decides whether the upper band region stays plain rock. Noise 0 gives cos(0) = 1, which
        // is true. Noise 3 gives cos(π) = -1, which is false.
        boolean sandSlope = Math.cos(noise / 3.0D * Math.PI) > 0.0D;
        int depth = -1;
        boolean ferricFiller = false;

        for (int y = 255; y >= 0; y--) {
            pos.set(x, y, z);
            if (y <= legacyRandom.nextInt(5)) {
                chunk.setBlockState(pos, Blocks.BEDROCK.defaultBlockState(), false);
                continue;
            }

            BlockState current = chunk.getBlockState(pos);
            if (current.isAir()) {
                depth = -1;
            } else if (current.is(HbmBlocks.DUNA_ROCK.get())) {
                if (depth == -1) {
                    ferricFiller = false;
                    if (thickness <= 0) {
                        cliffTop = Blocks.AIR.defaultBlockState();
                        filler = HbmBlocks.DUNA_ROCK.get().defaultBlockState();
                    } else if (y >= 59 && y <= 64) {
                        cliffTop = HbmBlocks.FERRIC_CLAY.get().defaultBlockState();
                        filler = HbmBlocks.DUNA_ROCK.get().defaultBlockState();
                    }
                    // Higher surfaces get deeper layers. For thickness 3 at y 80, depth = 3 + 17 =
                    // 20.
                    depth = thickness + Math.max(0, y - 63);

                    // Only tops at y 62 or above get special treatment. Lower tops fall through to
                    // the filler.
                    if (y >= 62) {
                        // Tall columns get a banded cap. Band 16 means no band and gives rock,
                        // while any other band gives red terracotta. Between y 64 and 127 a sand
                        // slope forces band 16, and outside that range band 1 is forced.
                        if (y > 66 + thickness) {
                            int band = 16;
                            if (y >= 64 && y <= 127 && !sandSlope) {
                                band = bands.bandAt(x, y);
                            } else if (y < 64 || y > 127) {
                                band = 1;
                            }

                            chunk.setBlockState(pos, band < 16 ? Blocks.RED_TERRACOTTA.defaultBlockState() : HbmBlocks.DUNA_ROCK.get().defaultBlockState(), false);
                        } else {
                            // Lower tops become sand, and the blocks below them then become ferric
                            // clay instead of bands.
                            chunk.setBlockState(pos, HbmBlocks.DUNA_SANDS.get().defaultBlockState(), false);
                            ferricFiller = true;
                        }
                        continue;
                    }

                    // The filler is DUNA_ROCK here.
                    chunk.setBlockState(pos, filler, false);
                } else if (depth > 0) {
                    depth--;
                    // Set only by a sand top and cleared at the next layer start.
                    if (ferricFiller) {
                        chunk.setBlockState(pos, HbmBlocks.FERRIC_CLAY.get().defaultBlockState(), false);
                        continue;
                    }

                    // Bands come from the shared table at this x and height. 0 gives calcium
                    // stone, 4 gives ferric clay, 16 gives rock, and the other values give the
                    // matching terracotta.
                    int band = bands.bandAt(x, y);
                    BlockState state = switch (band) {
                        case 0 -> HbmBlocks.STONE_RESOURCE_CALCIUM.get().defaultBlockState();
                        case 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 -> terracotta(band);
                        case 4 -> HbmBlocks.FERRIC_CLAY.get().defaultBlockState();
                        default -> HbmBlocks.DUNA_ROCK.get().defaultBlockState();
                    };
                    chunk.setBlockState(pos, state, false);
                }
            }
        }
    }

    /**
     * Maps 0..15 onto the sixteen dye colours of terracotta in the standard order. Anything else
     * yields DUNA_ROCK.
     */
    private static BlockState terracotta(int metadata) {
        return switch (metadata) {
            case 0 -> Blocks.WHITE_TERRACOTTA.defaultBlockState();
            case 1 -> Blocks.ORANGE_TERRACOTTA.defaultBlockState();
            case 2 -> Blocks.MAGENTA_TERRACOTTA.defaultBlockState();
            case 3 -> Blocks.LIGHT_BLUE_TERRACOTTA.defaultBlockState();
            case 4 -> Blocks.YELLOW_TERRACOTTA.defaultBlockState();
            case 5 -> Blocks.LIME_TERRACOTTA.defaultBlockState();
            case 6 -> Blocks.PINK_TERRACOTTA.defaultBlockState();
            case 7 -> Blocks.GRAY_TERRACOTTA.defaultBlockState();
            case 8 -> Blocks.LIGHT_GRAY_TERRACOTTA.defaultBlockState();
            case 9 -> Blocks.CYAN_TERRACOTTA.defaultBlockState();
            case 10 -> Blocks.PURPLE_TERRACOTTA.defaultBlockState();
            case 11 -> Blocks.BLUE_TERRACOTTA.defaultBlockState();
            case 12 -> Blocks.BROWN_TERRACOTTA.defaultBlockState();
            case 13 -> Blocks.GREEN_TERRACOTTA.defaultBlockState();
            case 14 -> Blocks.RED_TERRACOTTA.defaultBlockState();
            case 15 -> Blocks.BLACK_TERRACOTTA.defaultBlockState();
            default -> HbmBlocks.DUNA_ROCK.get().defaultBlockState();
        };
    }

    /**
     * Top used below y 63 when the normal top was removed.
     */
    private static BlockState lowAltitudeTop(CelestialBiomeDefinition.Surface surface, SurfaceBlocks blocks) {
        return surface == CelestialBiomeDefinition.Surface.LAYTHE_SILT ? Blocks.WATER.defaultBlockState() : blocks.top();
    }

    /**
     * Minimum y at which the first base block receives the top instead of a possible deep
     * replacement.
     */
    private static int topStartY(CelestialBiomeDefinition.Surface surface) {
        return switch (surface) {
            case LAYTHE_POLAR -> 65;
            case DRES_PLAINS -> 82;
            default -> 62;
        };
    }

    /**
     * Filler used beneath a deep replacement. Only DUNA_LOWER differs from the base rock.
     */
    private static BlockState deepFiller(CelestialBiomeDefinition.Surface surface, SurfaceBlocks blocks) {
        return switch (surface) {
            case DUNA_LOWER -> HbmBlocks.DUNA_SANDS.get().defaultBlockState();
            default -> blocks.base();
        };
    }

    /**
     * On Duna polar surfaces about 40% of tops become dry ice, since nextDouble must be at most
     * 0.4. This applies even to an air top.
     */
    private static BlockState specialTop(CelestialBiomeDefinition.Surface surface, BlockState defaultTop, Random unseededLegacyBranch) {
        return switch (surface) {
            // The draw comes from the secondary stream, so it does not shift legacyRandom.
            case DUNA_POLAR, DUNA_POLAR_HILLS -> unseededLegacyBranch.nextDouble() > 0.4D
                ? defaultTop
                : HbmBlocks.DRY_ICE.get().defaultBlockState();
            default -> defaultTop;
        };
    }

    /**
     * Height test for deep replacement. Some surfaces use a fixed limit, while others use 56 minus
     * thickness, so thickness 4 gives y below 52. Surfaces not listed never get it.
     */
    private static boolean isDeepReplacement(CelestialBiomeDefinition.Surface surface, int y, int thickness) {
        return switch (surface) {
            case DRES_PLAINS -> y < 80;
            case DRES_CANYON -> y < 68;
            case LAYTHE_POLAR -> y < 65;
            case DUNA_POLAR, DUNA_POLAR_HILLS, MUN, IKE, DUNA_HILLS, EVE_SEISMIC, MINMUS_HILLS, MINMUS_BASIN, MOHO_REGOLITH, MOHO_BASALT, LAYTHE_SILT -> y < 56 - thickness;
            case DUNA_LOWER, DUNA_PLAINS, THATMO, EVE_PLAINS, EVE_MOUNTAINS,
                TEKTO_GRASS, TEKTO_SILT, TEKTO_VINYL_SANDS -> y < 62;
            default -> false;
        };
    }

    /**
     * Deep material for the first base block below the top threshold. Surfaces not listed fall
     * back to their base rock.
     */
    private static BlockState deepReplacement(CelestialBiomeDefinition.Surface surface, int y, Random legacyRandom, Random unseededLegacyBranch) {
        return switch (surface) {
            case DRES_PLAINS, DRES_CANYON -> HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState();
            case LAYTHE_POLAR, LAYTHE_SILT -> HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
            // The only branch that draws from legacyRandom, so it shifts that stream for the
            // columns after it. A choice of 0.8 gives cobble at y 54 but rock at y 60. A choice of
            // 0.3 gives sand.
            case DUNA_LOWER -> {
                float choice = legacyRandom.nextFloat();
                if (y < 55 && choice > 0.75F) {
                    yield HbmBlocks.DUNA_COBBLE.get().defaultBlockState();
                }
                if (choice > 0.4F) {
                    yield HbmBlocks.DUNA_ROCK.get().defaultBlockState();
                }
                yield HbmBlocks.DUNA_SANDS.get().defaultBlockState();
            }
            // Roughly 60% rock and 40% sand, drawn from the secondary stream.
            case DUNA_PLAINS -> unseededLegacyBranch.nextDouble() > 0.4D ? HbmBlocks.DUNA_ROCK.get().defaultBlockState() : HbmBlocks.DUNA_SANDS.get().defaultBlockState();
            case THATMO -> unseededLegacyBranch.nextDouble() > 0.4D ? HbmBlocks.BASALT.get().defaultBlockState() : HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState();
            case EVE_PLAINS, EVE_MOUNTAINS -> unseededLegacyBranch.nextDouble() > 0.4D ? HbmBlocks.EVE_ROCK.get().defaultBlockState() : HbmBlocks.BASALT_SMOOTH.get().defaultBlockState();
            case TEKTO_GRASS, TEKTO_SILT, TEKTO_VINYL_SANDS -> unseededLegacyBranch.nextDouble() > 0.4D ? HbmBlocks.BASALT.get().defaultBlockState() : HbmBlocks.BASALT_SMOOTH.get().defaultBlockState();
            case EVE_SEISMIC -> HbmBlocks.BASALT.get().defaultBlockState();
            case DUNA_POLAR, DUNA_POLAR_HILLS, MUN, IKE, DUNA_HILLS, MINMUS_HILLS, MINMUS_BASIN -> Blocks.GRAVEL.defaultBlockState();
            case MOHO_REGOLITH, MOHO_BASALT -> HbmBlocks.BASALT.get().defaultBlockState();
            default -> surfaceBase(surface);
        };
    }

    /**
     * Base rock per surface kind, with vanilla stone for any kind not listed.
     */
    private static BlockState surfaceBase(CelestialBiomeDefinition.Surface surface) {
        return switch (surface) {
            case DRES_PLAINS, DRES_CANYON -> HbmBlocks.DRES_ROCK.get().defaultBlockState();
            case THATMO, TEKTO_GRASS, TEKTO_SILT, TEKTO_VINYL_SANDS, TEKTO_RIVER_BUG -> HbmBlocks.BASALT.get().defaultBlockState();
            case EVE_PLAINS, EVE_MOUNTAINS, EVE_SEISMIC, EVE_OCEAN_BUG, EVE_RIVER_BUG -> HbmBlocks.EVE_ROCK.get().defaultBlockState();
            case MUN -> HbmBlocks.MOON_ROCK.get().defaultBlockState();
            case IKE -> HbmBlocks.IKE_STONE.get().defaultBlockState();
            case MINMUS_HILLS, MINMUS_BASIN -> HbmBlocks.MINMUS_STONE.get().defaultBlockState();
            default -> Blocks.STONE.defaultBlockState();
        };
    }

    /**
     * Builds the block set and thickness coefficients for a surface kind. Kinds not listed use the
     * profile's stone for all three surface roles, with 3/3/0.25 coefficients.
     */
    private SurfaceBlocks surfaceBlocks(CelestialBiomeDefinition.Surface surface) {
        return switch (surface) {
            case DRES_PLAINS -> new SurfaceBlocks(HbmBlocks.DRES_ROCK.get().defaultBlockState(), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), 8.0D, 8.0D, 0.5D);
            case DRES_CANYON -> new SurfaceBlocks(HbmBlocks.DRES_ROCK.get().defaultBlockState(), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case LAYTHE_POLAR -> new SurfaceBlocks(Blocks.STONE.defaultBlockState(), Blocks.SNOW_BLOCK.defaultBlockState(), Blocks.ICE.defaultBlockState(), Blocks.ICE.defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case DUNA_LOWER -> new SurfaceBlocks(HbmBlocks.DUNA_ROCK.get().defaultBlockState(), HbmBlocks.DUNA_SANDS.get().defaultBlockState(), HbmBlocks.DUNA_ROCK.get().defaultBlockState(), HbmBlocks.DUNA_SANDS.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case DUNA_POLAR, DUNA_POLAR_HILLS -> new SurfaceBlocks(HbmBlocks.DUNA_ROCK.get().defaultBlockState(), Blocks.SNOW_BLOCK.defaultBlockState(), Blocks.SNOW_BLOCK.defaultBlockState(), Blocks.SNOW_BLOCK.defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case DUNA_PLAINS -> new SurfaceBlocks(HbmBlocks.DUNA_ROCK.get().defaultBlockState(), HbmBlocks.DUNA_SANDS.get().defaultBlockState(), HbmBlocks.DUNA_SANDS.get().defaultBlockState(), HbmBlocks.DUNA_SANDS.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case THATMO -> new SurfaceBlocks(HbmBlocks.BASALT.get().defaultBlockState(), Blocks.SNOW_BLOCK.defaultBlockState(), Blocks.SNOW_BLOCK.defaultBlockState(), HbmBlocks.BASALT.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case EVE_PLAINS, EVE_SEISMIC -> new SurfaceBlocks(HbmBlocks.EVE_ROCK.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case EVE_MOUNTAINS -> new SurfaceBlocks(HbmBlocks.EVE_ROCK.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), HbmBlocks.EVE_ROCK.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case TEKTO_GRASS -> new SurfaceBlocks(HbmBlocks.BASALT.get().defaultBlockState(), HbmBlocks.RUBBER_GRASS.get().defaultBlockState(), HbmBlocks.RUBBER_SILT.get().defaultBlockState(), HbmBlocks.RUBBER_GRASS.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case TEKTO_SILT -> new SurfaceBlocks(HbmBlocks.BASALT.get().defaultBlockState(), HbmBlocks.RUBBER_SILT.get().defaultBlockState(), HbmBlocks.RUBBER_SILT.get().defaultBlockState(), HbmBlocks.RUBBER_SILT.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case TEKTO_VINYL_SANDS, TEKTO_RIVER_BUG -> new SurfaceBlocks(HbmBlocks.BASALT.get().defaultBlockState(), HbmBlocks.VINYL_SAND.get().defaultBlockState(), HbmBlocks.VINYL_SAND.get().defaultBlockState(), HbmBlocks.VINYL_SAND.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            case MUN -> new SurfaceBlocks(HbmBlocks.MOON_ROCK.get().defaultBlockState(), HbmBlocks.MOON_TURF.get().defaultBlockState(), HbmBlocks.MOON_ROCK.get().defaultBlockState(), HbmBlocks.MOON_TURF.get().defaultBlockState(), 3.0D, 3.0D, 0.25D);
            case IKE -> new SurfaceBlocks(HbmBlocks.IKE_STONE.get().defaultBlockState(), HbmBlocks.IKE_REGOLITH.get().defaultBlockState(), HbmBlocks.IKE_REGOLITH.get().defaultBlockState(), HbmBlocks.IKE_REGOLITH.get().defaultBlockState(), 8.0D, 8.0D, 0.5D);
            case DUNA_HILLS -> new SurfaceBlocks(HbmBlocks.DUNA_ROCK.get().defaultBlockState(), HbmBlocks.FERRIC_CLAY.get().defaultBlockState(), HbmBlocks.FERRIC_CLAY.get().defaultBlockState(), HbmBlocks.FERRIC_CLAY.get().defaultBlockState(), 3.0D, 3.0D, 0.25D);
            case MINMUS_HILLS -> new SurfaceBlocks(HbmBlocks.MINMUS_STONE.get().defaultBlockState(), HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState(), HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState(), HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState(), 3.0D, 3.0D, 0.25D);
            case MINMUS_BASIN -> new SurfaceBlocks(HbmBlocks.MINMUS_STONE.get().defaultBlockState(), HbmBlocks.MINMUS_SMOOTH.get().defaultBlockState(), HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState(), HbmBlocks.MINMUS_SMOOTH.get().defaultBlockState(), 3.0D, 3.0D, 0.25D);
            case MOHO_REGOLITH -> new SurfaceBlocks(HbmBlocks.MOHO_STONE.get().defaultBlockState(), HbmBlocks.MOHO_REGOLITH.get().defaultBlockState(), HbmBlocks.MOHO_REGOLITH.get().defaultBlockState(), HbmBlocks.MOHO_REGOLITH.get().defaultBlockState(), 8.0D, 8.0D, 0.5D);
            case MOHO_BASALT -> new SurfaceBlocks(HbmBlocks.MOHO_STONE.get().defaultBlockState(), HbmBlocks.BASALT.get().defaultBlockState(), HbmBlocks.BASALT.get().defaultBlockState(), HbmBlocks.BASALT.get().defaultBlockState(), 8.0D, 8.0D, 0.5D);
            case LAYTHE_SILT -> new SurfaceBlocks(Blocks.STONE.defaultBlockState(), HbmBlocks.LAYTHE_SILT.get().defaultBlockState(), HbmBlocks.LAYTHE_SILT.get().defaultBlockState(), Blocks.WATER.defaultBlockState(), 3.0D, 3.0D, 0.25D);
            case EVE_OCEAN_BUG, EVE_RIVER_BUG -> new SurfaceBlocks(HbmBlocks.EVE_ROCK.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), HbmBlocks.EVE_SILT.get().defaultBlockState(), 6.0D, 6.0D, 0.85D);
            default -> new SurfaceBlocks(this.profile.stone(), this.profile.stone(), this.profile.stone(), this.profile.sea(), 3.0D, 3.0D, 0.25D);
        };
    }

    /**
     * Block roles and thickness coefficients for one surface kind. Thickness is noise ÷
     * noiseDivisor + noiseOffset + random × randomScale, truncated.
     */
    private record SurfaceBlocks(BlockState base, BlockState top, BlockState filler, BlockState subSea, double noiseDivisor, double noiseOffset, double randomScale) {
    }

    /**
     * Seed-bound set of noise generators plus the Duna band table, shared through the cache by
     * every chunk of one world and profile.
     */
    private static final class LegacyNoiseSet {
        private final long seed;
        private final LegacyOctaveNoise firstOrder;
        private final LegacyOctaveNoise secondOrder;
        private final LegacyOctaveNoise thirdOrder;
        private final LegacyNoiseGeneratorPerlin surfaceOrder;
        private final LegacyOctaveNoise heightOrder;
        private final DunaHillsBands dunaHills;

        private LegacyNoiseSet(long seed) {
            this.seed = seed;
            // All generators draw from this one Random in declaration order, so reordering or
            // inserting a generator changes every generator built after it.
            Random random = new Random(seed);
            this.firstOrder = new LegacyOctaveNoise(random, 16);
            this.secondOrder = new LegacyOctaveNoise(random, 16);
            this.thirdOrder = new LegacyOctaveNoise(random, 8);
            this.surfaceOrder = new LegacyNoiseGeneratorPerlin(random, 4);
            this.heightOrder = new LegacyOctaveNoise(random, 16);
            this.dunaHills = new DunaHillsBands(seed);
        }

        /**
         * Samples the 4-octave Perlin at 1/16 block scale.
         */
        private double surfaceNoise(int x, int z) {
            return this.surfaceOrder.noise(x * 0.0625D, z * 0.0625D);
        }

        private long seed() {
            return this.seed;
        }

        private DunaHillsBands dunaHills() {
            return this.dunaHills;
        }

        /**
         * Builds a 5×5×33 density array for the 4-block grid point (x, z), which is the chunk
         * coordinate × 4. It blends the noise layers with a height offset and a biome-weighted
         * base height and variation.
         */
        private double[] densityGrid(int x, int z, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource) {
            double[] first = this.firstOrder.sample3d(null, x, 0, z, 5, 33, 5, FIRST_ORDER_FREQUENCY, FIRST_ORDER_FREQUENCY, FIRST_ORDER_FREQUENCY);
            double[] second = this.secondOrder.sample3d(null, x, 0, z, 5, 33, 5, FIRST_ORDER_FREQUENCY, FIRST_ORDER_FREQUENCY, FIRST_ORDER_FREQUENCY);
            double[] third = this.thirdOrder.sample3d(null, x, 0, z, 5, 33, 5, THIRD_ORDER_XZ_FREQUENCY, THIRD_ORDER_Y_FREQUENCY, THIRD_ORDER_XZ_FREQUENCY);
            // One height sample per grid column, read in the same x-then-z order as the loop
            // below.
            double[] height = this.heightOrder.sample2d(null, x, z, 5, 5, HEIGHT_ORDER_XZ_FREQUENCY, HEIGHT_ORDER_XZ_FREQUENCY, HEIGHT_ORDER_OUTPUT_SCALE);
            double[] result = new double[5 * 5 * 33];
            int terrainIndex = 0;
            int heightIndex = 0;

            for (int gridX = 0; gridX < 5; gridX++) {
                for (int gridZ = 0; gridZ < 5; gridZ++) {
                    // A raw value of 8000 becomes 1. Negative values are flipped and scaled down
                    // by 0.3.
                    double heightValue = height[heightIndex++] / 8000.0D;
                    if (heightValue < 0.0D) {
                        heightValue = -heightValue * 0.3D;
                    }

                    // Raw 8000 gives 1 and then 1 ÷ 8 = 0.125. Raw 0 gives -2, which is halved to
                    // -1, then ÷ 1.4 and ÷ 2 gives about -0.357. The output therefore stays within
                    // roughly -0.357..0.125.
                    heightValue = heightValue * 3.0D - 2.0D;
                    if (heightValue < 0.0D) {
                        heightValue /= 2.0D;
                        if (heightValue < -1.0D) {
                            heightValue = -1.0D;
                        }
                        heightValue /= 1.4D;
                        heightValue /= 2.0D;
                    } else {
                        if (heightValue > 1.0D) {
                            heightValue = 1.0D;
                        }
                        heightValue /= 8.0D;
                    }

                    double variationSum = 0.0D;
                    double rootSum = 0.0D;
                    double weightSum = 0.0D;
                    // Biome lookups use grid coordinates, not block coordinates.
                    CelestialBiomeDefinition center = biomeDefinition(biomeSource, profile, x + gridX, z + gridZ);
                    for (int offsetZ = -2; offsetZ <= 2; offsetZ++) {
                        for (int offsetX = -2; offsetX <= 2; offsetX++) {
                            CelestialBiomeDefinition nearby = biomeDefinition(biomeSource, profile, x + gridX + offsetX, z + gridZ + offsetZ);
                            // Inverse-distance weighting over a 5×5 neighbourhood, damped for tall
                            // roots and halved for neighbours taller than the centre. At the
                            // centre with root 0.1: 10 ÷ √0.2 ÷ 2.1 ≈ 10.65.
                            double weight = 10.0D / Math.sqrt(offsetX * offsetX + offsetZ * offsetZ + 0.2D) / (nearby.rootHeight() + 2.0D);
                            if (nearby.rootHeight() > center.rootHeight()) {
                                weight /= 2.0D;
                            }
                            variationSum += nearby.heightVariation() * weight;
                            rootSum += nearby.rootHeight() * weight;
                            weightSum += weight;
                        }
                    }

                    // The minimum variation is 0.1, which keeps the division below from blowing
                    // up.
                    double variation = variationSum / weightSum * 0.9D + 0.1D;
                    // With an average root of 0.1 and a height value of 0: (0.4 - 1) ÷ 8 = -0.075,
                    // then × 8.5 ÷ 8 ≈ -0.080. The middle is about 8.18 grid steps, which is near
                    // y 65.
                    double baseHeight = (rootSum / weightSum * 4.0D - 1.0D) / 8.0D;
                    baseHeight += heightValue * 0.2D;
                    baseHeight = baseHeight * 8.5D / 8.0D;
                    double middle = 8.5D + baseHeight * 4.0D;

                    for (int gridY = 0; gridY < 33; gridY++) {
                        // Distance from the middle in grid steps, scaled by 6 ÷ variation. Points
                        // below the middle count four times as much, so density rises steeply with
                        // depth.
                        double vertical = (gridY - middle) * 6.0D / variation;
                        if (vertical < 0.0D) {
                            vertical *= 4.0D;
                        }

                        double firstValue = first[terrainIndex] / 512.0D;
                        double secondValue = second[terrainIndex] / 512.0D;
                        double blend = (third[terrainIndex] / 10.0D + 1.0D) / 2.0D;
                        // With reclamp, the third layer blends the first and second layers,
                        // clamped to 0..1. Without it, only the second layer is used.
                        double density = profile.reclamp() ? lerp(clamp(blend, 0.0D, 1.0D), firstValue, secondValue) : secondValue;
                        density -= vertical;

                        // The top three samples fade toward -10. At gridY 32 the ceiling factor is
                        // 1, so the density is exactly -10 and the top of the world is air.
                        if (gridY > 29) {
                            double ceiling = (gridY - 29) / 3.0D;
                            density = density * (1.0D - ceiling) - 10.0D * ceiling;
                        }

                        result[terrainIndex++] = density;
                    }
                }
            }

            return result;
        }

        /**
         * Same fallback as the outer lookup, used by the biome weighting.
         */
        private static CelestialBiomeDefinition biomeDefinition(CelestialBiomeSource source, CelestialTerrainProfile profile, int x, int z) {
            if (source != null) {
                return source.legacyDefinition(x, z);
            }
            return CelestialBiomeDefinition.forProfile(profile)[0];
        }

        private static double clamp(double value, double min, double max) {
            return Math.max(min, Math.min(max, value));
        }
    }

    /**
     * 64-entry table of band codes for Duna hills, where 16 means no band. The table is built once
     * per seed from its own Random, in a fixed order of draws.
     */
    private static final class DunaHillsBands {
        private final byte[] bands = new byte[64];
        private final LegacyNoiseGeneratorPerlin verticalOffset;

        /**
         * The vertical offset noise is built before the band draws, so it consumes the start of
         * the random sequence.
         */
        private DunaHillsBands(long seed) {
            Arrays.fill(this.bands, (byte) 16);
            Random random = new Random(seed);
            this.verticalOffset = new LegacyNoiseGeneratorPerlin(random, 1);

            // Places single 1-bands. The extra ++ in the loop header makes the gap between bands
            // 2..6 after the first, which lands at 1..5.
            for (int index = 0; index < 64; index++) {
                index += random.nextInt(5) + 1;
                if (index < 64) {
                    this.bands[index] = 1;
                }
            }

            // Places 2..5 runs of band 4, each 1..3 long and cut off at index 63. Later passes can
            // overwrite these.
            int runs = random.nextInt(4) + 2;
            for (int run = 0; run < runs; run++) {
                int length = random.nextInt(3) + 1;
                int start = random.nextInt(64);
                for (int offset = 0; start + offset < 64 && offset < length; offset++) {
                    this.bands[start + offset] = 4;
                }
            }

            // Places 2..5 runs of band 12, each 2..4 long.
            runs = random.nextInt(4) + 2;
            for (int run = 0; run < runs; run++) {
                int length = random.nextInt(3) + 2;
                int start = random.nextInt(64);
                for (int offset = 0; start + offset < 64 && offset < length; offset++) {
                    this.bands[start + offset] = 12;
                }
            }

            // Places 2..5 runs of band 14, each 1..3 long. This pass comes after the 4 and 12
            // passes, so it wins where they overlap.
            runs = random.nextInt(4) + 2;
            for (int run = 0; run < runs; run++) {
                int length = random.nextInt(3) + 1;
                int start = random.nextInt(64);
                for (int offset = 0; start + offset < 64 && offset < length; offset++) {
                    this.bands[start + offset] = 14;
                }
            }

            // Places 3..5 white (0) bands, with the cursor advancing 4..19 each time. Each
            // neighbour of a white band may become 8 on a coin flip, and any that falls past index
            // 63 is skipped.
            int whiteRuns = random.nextInt(3) + 3;
            int cursor = 0;
            for (int run = 0; run < whiteRuns; run++) {
                cursor += random.nextInt(16) + 4;
                if (cursor < 64) {
                    this.bands[cursor] = 0;
                    if (cursor > 1 && random.nextBoolean()) {
                        this.bands[cursor - 1] = 8;
                    }
                    if (cursor < 63 && random.nextBoolean()) {
                        this.bands[cursor + 1] = 8;
                    }
                }
            }
        }

        /**
         * The band depends only on x and y, never z, so the layers run as stripes along z.
         */
        private int bandAt(int worldX, int y) {
            // Both noise arguments are x ÷ 512, so the offset drifts slowly along x. Rounding × 2
            // gives a small whole shift in y.
            int shift = (int) Math.round(this.verticalOffset.noise(worldX / 512.0D, worldX / 512.0D) * 2.0D);
            // floorMod wraps negative sums into 0..63, so the pattern repeats every 64 blocks. &
            // 0xFF reads the byte as unsigned.
            return this.bands[Math.floorMod(y + shift, 64)] & 0xFF;
        }
    }
}
