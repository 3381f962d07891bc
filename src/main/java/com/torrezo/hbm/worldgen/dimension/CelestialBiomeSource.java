/*
 * Picks biomes for a dimension by running a per-profile chain of integer grid layers, where each
 * layer asks its parent for a slightly larger or coarser area and rewrites the values. The
 * constructor builds the chain, and bindLegacySeed rebuilds it whenever a new seed is bound.
 * getNoiseBiome and the legacy accessors read one cell from the terrain or detail end of the
 * chain. They turn the integer into a biome holder or a definition by floorMod. Every layer keeps
 * a mutable chunkSeed that is reset per cell, so each query locks the current LegacyLayers for its
 * whole duration.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.registry.HbmBiomeSources;

import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class CelestialBiomeSource extends BiomeSource {
    /**
     * Decoding goes through the public constructor, so the size check applies to serialized data
     * too. The seed is not part of the codec, so a decoded source stays bound to seed 0 until
     * bindLegacySeed is called.
     */
    public static final MapCodec<CelestialBiomeSource> CODEC = RecordCodecBuilder
            .mapCodec(instance -> instance
                    .group(
                            CelestialTerrainProfile.CODEC.fieldOf("profile").forGetter(CelestialBiomeSource::profile),
                            Biome.LIST_CODEC.fieldOf("biomes").forGetter(CelestialBiomeSource::biomes))
                    .apply(instance, CelestialBiomeSource::new));

    private final CelestialTerrainProfile profile;
    private final HolderSet<Biome> biomes;
    private final CelestialBiomeDefinition[] definitions;
    /**
     * Starts at Long.MIN_VALUE so that the constructor's first bind to 0 cannot hit the early
     * return and always builds the layers.
     */
    private volatile long boundSeed = Long.MIN_VALUE;
    /**
     * Always replaced as a whole, never edited in place. Readers copy the reference once, so a
     * call that overlaps a rebind finishes on one consistent chain.
     */
    private volatile LegacyLayers layers;

    /**
     * Binds seed 0 at the end so that layers is never null. The accessors lock on it and would
     * throw on null.
     */
    public CelestialBiomeSource(CelestialTerrainProfile profile, HolderSet<Biome> biomes) {
        this.profile = Objects.requireNonNull(profile, "profile");
        this.biomes = Objects.requireNonNull(biomes, "biomes");
        this.definitions = CelestialBiomeDefinition.forProfile(profile);

        // legacyDefinition indexes definitions and getNoiseBiome indexes biomes, both by floorMod.
        // The check keeps the holder set at least as long as the definition table.
        if (biomes.size() < this.definitions.length) {
            throw new IllegalArgumentException("Celestial biome source " + profile.serializedName() + " needs "
                    + this.definitions.length + " biome entries but received " + biomes.size());
        }

        this.bindLegacySeed(0L);
    }

    public CelestialTerrainProfile profile() {
        return this.profile;
    }

    public HolderSet<Biome> biomes() {
        return this.biomes;
    }

    public void bindLegacySeed(long seed) {
        // Lock-free fast path for the common case where the seed is already bound.
        if (this.boundSeed == seed) {
            return;
        }

        synchronized (this) {
            // Re-checked under the lock so that two threads binding the same new seed build the
            // chain only once.
            if (this.boundSeed == seed) {
                return;
            }

            // The chain must be seeded before it is published. layers is written before boundSeed,
            // so a thread that sees the new boundSeed on the fast path also sees the matching
            // layers through the volatile ordering.
            LegacyLayers rebuilt = LegacyLayer.build(this.profile, seed);
            rebuilt.initWorldGenSeed(seed);
            this.layers = rebuilt;
            this.boundSeed = seed;
        }
    }

    /**
     * Reads a single cell of the terrain chain at block coordinates. The lock is needed because
     * every layer's getInts rewrites its own chunkSeed, and concurrent calls on the same chain
     * would interleave those seeds and give position-dependent results that vary by timing.
     */
    public int legacyBiomeIndex(int blockX, int blockZ) {
        LegacyLayers current = this.layers;
        synchronized (current) {
            return current.terrain().getInts(blockX, blockZ, 1, 1)[0];
        }
    }

    public CelestialBiomeDefinition legacyDefinition(int blockX, int blockZ) {
        int index = this.legacyBiomeIndex(blockX, blockZ);
        // floorMod wraps negative or overlarge indices into range. For example, index -1 with 4
        // definitions gives 3, and index 5 gives 1.
        return this.definitions[Math.floorMod(index, this.definitions.length)];
    }

    /**
     * Same locking as legacyBiomeIndex, but reads the detail end of the chain, which for every
     * profile except the default is a VoronoiLayer.
     */
    public int legacyDetailBiomeIndex(int blockX, int blockZ) {
        LegacyLayers current = this.layers;
        synchronized (current) {
            return current.detail().getInts(blockX, blockZ, 1, 1)[0];
        }
    }

    public CelestialBiomeDefinition legacyDetailDefinition(int blockX, int blockZ) {
        int index = this.legacyDetailBiomeIndex(blockX, blockZ);
        return this.definitions[Math.floorMod(index, this.definitions.length)];
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        // Reports every holder in the set, whatever indices the layers actually produce.
        return this.biomes.stream();
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return HbmBiomeSources.CELESTIAL.get();
    }

    /**
     * The y coordinate and the climate sampler are ignored, so a column has one biome at every
     * height. floorMod is taken against the holder set size. For example, detail index 7 with 6
     * holders gives holder 1.
     */
    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // Quart coordinates are scaled back to block coordinates for the legacy layers.
        return this.biomes.get(Math.floorMod(this.legacyDetailBiomeIndex(x << 2, z << 2), this.biomes.size()));
    }

    /**
     * Pairs the terrain chain read by legacyBiomeIndex with the detail chain read by the noise
     * lookup. In most profiles the two share parent layers, so seeding both reaches the shared
     * layers twice. This does no harm because the seed they end up with depends only on the world
     * seed and their own base seed.
     */
    private record LegacyLayers(LegacyLayer terrain, LegacyLayer detail) {
        /**
         * Must run after build and before any getInts, because worldGenSeed is zero until this
         * call.
         */
        private void initWorldGenSeed(long seed) {
            this.terrain.initWorldGenSeed(seed);
            this.detail.initWorldGenSeed(seed);
        }
    }

    /**
     * Each layer maps a rectangle of cells to integers. getInts returns a fresh row-major array
     * indexed dx + dz * width. It depends only on the position and the seeds, because every cell
     * reinitialises chunkSeed before drawing random numbers.
     */
    private abstract static class LegacyLayer {
        /**
         * Multiplier and increment of the mix step. Long arithmetic wraps modulo two to the
         * sixty-fourth, so mixing never fails.
         */
        private static final long MULTIPLIER = 6364136223846793005L;
        private static final long ADDEND = 1442695040888963407L;
        /**
         * Marker that RiverLayer writes for river cells. RiverMixLayer only reacts to this exact
         * value, while non-river cells carry -1.
         */
        static final int RIVER = -2;

        final long baseSeed;
        /**
         * Null for root layers such as ChoiceLayer and RareChoiceLayer. initWorldGenSeed uses the
         * null to stop its recursion.
         */
        LegacyLayer parent;
        long worldGenSeed;
        /**
         * Rewritten by initChunkSeed for each cell and advanced by every nextInt, which makes
         * every layer unsafe for concurrent use.
         */
        long chunkSeed;

        /**
         * The salt given here is mixed into itself three times. Two layers built with the same
         * salt therefore get the same baseSeed, for example the several ZoomLayer(1000L, ...)
         * instances in duna.
         */
        LegacyLayer(long seed) {
            long mixed = seed;
            mixed = mix(mixed, seed);
            mixed = mix(mixed, seed);
            this.baseSeed = mix(mixed, seed);
        }

        /**
         * Every builder returns unseeded layers. The caller must run initWorldGenSeed before
         * reading any value.
         */
        static LegacyLayers build(CelestialTerrainProfile profile, long worldSeed) {
            return switch (profile) {
                case DUNA -> duna(worldSeed);
                case DRES -> dres(worldSeed);
                case EVE -> eve(worldSeed);
                case MINMUS -> minmus(worldSeed);
                case MOHO -> moho(worldSeed);
                case LAYTHE -> laythe(worldSeed);
                case TEKTO -> tekto(worldSeed);
                // Profiles without a builder get one ChoiceLayer with the single choice 0, used as
                // both terrain and detail, so every position reads index 0.
                default -> {
                    LegacyLayer single = new ChoiceLayer(worldSeed, new int[] { 0 });
                    yield new LegacyLayers(single, single);
                }
            };
        }

        /**
         * Five base values are zoomed and diversified into patches and then smoothed. The detail
         * chain is a Voronoi zoom of that grid. The terrain chain overlays rivers drawn along
         * value boundaries as index 5. No layer in this chain produces -1, so the protected value
         * never blocks a river here.
         */
        private static LegacyLayers duna(long seed) {
            LegacyLayer biomes = new ChoiceLayer(seed, new int[] { 0, 1, 2, 3, 4 });
            biomes = new ZoomLayer(2000L, biomes, true);
            biomes = new ZoomLayer(2001L, biomes, false);
            biomes = new DiversifyLayer(1000L, biomes, 2, new int[] { 0, 1, 2, 3, 4 });
            biomes = new ZoomLayer(1000L, biomes, false);
            biomes = new DiversifyLayer(1001L, biomes, 2, new int[] { 0, 1, 2, 3, 4 });
            biomes = new ZoomLayer(1001L, biomes, false);
            biomes = new ZoomLayer(1003L, biomes, false);
            biomes = new SmoothLayer(700L, biomes);
            biomes = new ZoomLayer(1005L, biomes, false);
            biomes = new SmoothLayer(703L, biomes);
            biomes = new ZoomLayer(1000L, biomes, true);
            biomes = new SmoothLayer(705L, biomes);
            biomes = new ZoomLayer(1001L, biomes, true);
            biomes = new ZoomLayer(1006L, biomes, false);

            // Taken before rivers are mixed in, so the detail lookups used by getNoiseBiome never
            // see the river index.
            LegacyLayer detail = new VoronoiLayer(10L, biomes);
            LegacyLayer rivers = new ZoomLayer(1000L, biomes, false);
            rivers = new RiverLayer(1004L, rivers);
            rivers = new ZoomLayer(105L, rivers, false);
            return new LegacyLayers(new RiverMixLayer(100L, biomes, rivers, 5, -1), detail);
        }

        /**
         * Same patch pipeline as duna with only two values and no rivers. The terrain chain is the
         * zoomed grid itself.
         */
        private static LegacyLayers dres(long seed) {
            LegacyLayer biomes = new ChoiceLayer(seed, new int[] { 0, 1 });
            biomes = new ZoomLayer(2000L, biomes, true);
            biomes = new ZoomLayer(2001L, biomes, false);
            biomes = new DiversifyLayer(1000L, biomes, 2, new int[] { 0, 1 });
            biomes = new ZoomLayer(1000L, biomes, false);
            biomes = new DiversifyLayer(1001L, biomes, 2, new int[] { 0, 1 });
            biomes = new ZoomLayer(1001L, biomes, false);
            biomes = new ZoomLayer(1003L, biomes, false);
            biomes = new SmoothLayer(700L, biomes);
            biomes = new ZoomLayer(1006L, biomes, false);
            return new LegacyLayers(biomes, new VoronoiLayer(10L, biomes));
        }

        private static LegacyLayers eve(long seed) {
            // At each root cell, one draw in twenty picks the rare value 3 and the rest pick
            // uniformly from 0, 1 and 2.
            LegacyLayer biomes = new RareChoiceLayer(seed, new int[] { 0, 1, 2 }, 20, new int[] { 3 });
            for (int i = 0; i < 6; ++i) {
                biomes = new ZoomLayer(1000L + i, biomes, false);
            }

            LegacyLayer rivers = new ZoomLayer(1000L, biomes, false);
            rivers = new RiverLayer(1001L, rivers);
            rivers = new SmoothLayer(1000L, rivers);
            // River cells become index 4 unless the underlying value is 1, which is protected.
            // Because detail wraps this mix, in eve the rivers reach the noise biomes too.
            LegacyLayer terrain = new RiverMixLayer(100L, new SmoothLayer(1000L, biomes), rivers, 4, 1);
            return new LegacyLayers(terrain, new VoronoiLayer(10L, terrain));
        }

        private static LegacyLayers minmus(long seed) {
            LegacyLayer biomes = new ChoiceLayer(seed, new int[] { 0, 1 });
            biomes = new ZoomLayer(2000L, biomes, true);
            biomes = new ZoomLayer(2001L, biomes, false);
            // The order of the choices does not matter, because DiversifyLayer picks among them
            // uniformly.
            biomes = new DiversifyLayer(1000L, biomes, 2, new int[] { 1, 0 });
            biomes = new ZoomLayer(1000L, biomes, false);
            biomes = new DiversifyLayer(1001L, biomes, 2, new int[] { 1, 0 });
            biomes = new ZoomLayer(1001L, biomes, false);
            biomes = new ZoomLayer(1003L, biomes, false);
            biomes = new SmoothLayer(700L, biomes);
            LegacyLayer terrain = new ZoomLayer(1006L, biomes, false);
            return new LegacyLayers(terrain, new VoronoiLayer(10L, terrain));
        }

        private static LegacyLayers moho(long seed) {
            // The repeated 0 gives it two chances in three at each root cell, against one in three
            // for 2.
            LegacyLayer biomes = new ChoiceLayer(seed, new int[] { 0, 0, 2 });
            biomes = new ZoomLayer(2000L, biomes, true);
            // Roughly one cell in six is overwritten with 1 before the next zoom.
            biomes = new DiversifyLayer(1234L, biomes, 6, new int[] { 1 });
            biomes = new ZoomLayer(2001L, biomes, false);
            // Turns 0 cells whose four edge neighbours are all 0 into 3. Only the parent grid is
            // read, and 3 does not occur there yet, so in practice the neighbours must all be 0.
            biomes = new PlateauLayer(9944L, biomes);
            biomes = new ZoomLayer(1006L, biomes, false);
            biomes = new SmoothLayer(700L, biomes);
            biomes = new ZoomLayer(1000L, biomes, false);
            biomes = new ZoomLayer(107L, biomes, false);

            LegacyLayer detail = new VoronoiLayer(10L, biomes);
            // Rivers are drawn on the grid the noise lookup uses and then zoomed twice more. They
            // only reach the terrain chain, as index 4 with nothing protected.
            LegacyLayer rivers = new RiverLayer(1004L, biomes);
            rivers = new ZoomLayer(105L, rivers, false);
            rivers = new ZoomLayer(106L, rivers, false);
            return new LegacyLayers(new RiverMixLayer(100L, biomes, rivers, 4, -1), detail);
        }

        /**
         * Laythe alternates polar, ocean and island passes around zooms. Value 1 acts as the base,
         * 2 appears where 1 is surrounded diagonally, and 3 grows from cells next to the target
         * values 0 and 3.
         */
        private static LegacyLayers laythe(long seed) {
            LegacyLayer biomes = new ChoiceLayer(seed, new int[] { 0, 1, 3 });
            biomes = new LaythePolarLayer(1000L, biomes);
            biomes = new ZoomLayer(1040L, biomes, false);
            biomes = new ZoomLayer(1000L, biomes, false);
            biomes = new LaythePolarLayer(1300L, biomes);
            biomes = new DiversifyLayer(1000L, biomes, 2, new int[] { 0, 1, 3 });

            // Any 1 next to a 0 becomes 3. LaytheIslandLayer then either returns that 3 to 1 or
            // keeps it only in rare cases beside a 0.
            biomes = new LaytheOceanLayer(56000L, biomes, 0);
            biomes = new LaytheIslandLayer(200L, biomes);
            biomes = new ZoomLayer(1200L, biomes, false);
            biomes = new ZoomLayer(1001L, biomes, false);
            biomes = new LaytheOceanLayer(4000L, biomes, 0);
            biomes = new LaytheOceanLayer(4001L, biomes, 3);
            biomes = new ZoomLayer(1003L, biomes, false);
            biomes = new LaytheOceanLayer(4342L, biomes, 3);
            biomes = new SmoothLayer(700L, biomes);
            LegacyLayer terrain = new ZoomLayer(1006L, biomes, false);
            return new LegacyLayers(terrain, new VoronoiLayer(10L, terrain));
        }

        /**
         * Same shape as eve, but it uses a plain ChoiceLayer with four values, and rivers become
         * index 2 except where the value is 0.
         */
        private static LegacyLayers tekto(long seed) {
            LegacyLayer biomes = new ChoiceLayer(seed, new int[] { 0, 1, 3, 4 });
            for (int i = 0; i < 6; ++i) {
                biomes = new ZoomLayer(1000L + i, biomes, false);
            }

            LegacyLayer rivers = new ZoomLayer(1000L, biomes, false);
            rivers = new RiverLayer(1001L, rivers);
            rivers = new SmoothLayer(1000L, rivers);
            LegacyLayer terrain = new RiverMixLayer(100L, new SmoothLayer(1000L, biomes), rivers, 2, 0);
            return new LegacyLayers(terrain, new VoronoiLayer(10L, terrain));
        }

        /**
         * Parents are seeded first, all the way up the chain, then this layer mixes the world seed
         * with its own baseSeed three times.
         */
        void initWorldGenSeed(long seed) {
            if (this.parent != null) {
                this.parent.initWorldGenSeed(seed);
            }

            this.worldGenSeed = seed;
            this.worldGenSeed = mix(this.worldGenSeed, this.baseSeed);
            this.worldGenSeed = mix(this.worldGenSeed, this.baseSeed);
            this.worldGenSeed = mix(this.worldGenSeed, this.baseSeed);
        }

        /**
         * Mixing x and z twice each ties the random stream to the cell's position. Overlapping
         * requests from child layers therefore see identical values for the same cell.
         */
        void initChunkSeed(long x, long z) {
            this.chunkSeed = this.worldGenSeed;
            this.chunkSeed = mix(this.chunkSeed, x);
            this.chunkSeed = mix(this.chunkSeed, z);
            this.chunkSeed = mix(this.chunkSeed, x);
            this.chunkSeed = mix(this.chunkSeed, z);
        }

        /**
         * Takes bits above the lowest 24 of chunkSeed, then advances the seed. bound must be
         * positive, because a zero bound throws ArithmeticException. For example, a shifted value
         * of -7 with bound 4 gives -3, which the correction turns into 1.
         */
        int nextInt(int bound) {
            int value = (int) ((this.chunkSeed >> 24) % bound);
            if (value < 0) {
                value += bound;
            }
            this.chunkSeed = mix(this.chunkSeed, this.worldGenSeed);
            return value;
        }

        /**
         * Uses exactly one random draw, so the order of calls to it within a cell affects later
         * draws.
         */
        int selectRandom(int first, int second) {
            return this.nextInt(2) == 0 ? first : second;
        }

        /**
         * Returns the value held by three or more of the four, or the single pair when the other
         * two differ. Only two-two splits and all-distinct inputs fall through to a random draw.
         * For example, (1,1,2,3) gives 1, while (1,1,2,2) is decided by nextInt(4).
         */
        int selectModeOrRandom(int a, int b, int c, int d) {
            if (b == c && c == d) {
                return b;
            }
            if (a == b && a == c) {
                return a;
            }
            if (a == b && a == d) {
                return a;
            }
            if (a == c && a == d) {
                return a;
            }
            if (a == b && c != d) {
                return a;
            }
            if (a == c && b != d) {
                return a;
            }
            if (a == d && b != c) {
                return a;
            }
            if (b == c && a != d) {
                return b;
            }
            if (b == d && a != c) {
                return b;
            }
            if (c == d && a != b) {
                return c;
            }

            return switch (this.nextInt(4)) {
                case 0 -> a;
                case 1 -> b;
                case 2 -> c;
                default -> d;
            };
        }

        /**
         * Contract: returns a new width by height array for the area starting at x and z, with
         * rows along z.
         */
        abstract int[] getInts(int x, int z, int width, int height);

        // Linear congruential step used by all layer seeds.
        private static long mix(long value, long salt) {
            // The salt is added after the multiply, so chaining calls with different salts gives
            // different sequences.
            return value * MULTIPLIER + ADDEND + salt;
        }
    }

    /**
     * Root layer that ignores any parent and draws one entry per cell uniformly. An empty choices
     * array makes nextInt throw.
     */
    private static final class ChoiceLayer extends LegacyLayer {
        private final int[] choices;

        private ChoiceLayer(long seed, int[] choices) {
            super(seed);
            this.choices = choices;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    this.initChunkSeed(x + dx, z + dz);
                    result[dx + dz * width] = this.choices[this.nextInt(this.choices.length)];
                }
            }
            return result;
        }
    }

    /**
     * Enlarges by four. It places a jittered feature point near each parent corner and gives each
     * output cell the value of the nearest point.
     */
    private static final class VoronoiLayer extends LegacyLayer {
        private VoronoiLayer(long seed, LegacyLayer parent) {
            super(seed);
            this.parent = parent;
        }

        @Override
        int[] getInts(int areaX, int areaZ, int width, int height) {
            // Shifts by two before dividing by four. Example with a one-cell query at block x 12:
            // areaX becomes 10, parentX becomes 2, and offsetX becomes 2. The copy at the end then
            // reads shifted position 8 + 2 = 10.
            areaX -= 2;
            areaZ -= 2;
            int parentX = areaX >> 2;
            int parentZ = areaZ >> 2;
            int parentWidth = (width >> 2) + 2;
            int parentHeight = (height >> 2) + 2;
            int[] input = this.parent.getInts(parentX, parentZ, parentWidth, parentHeight);

            // A one-cell query asks the parent for 2 by 2 cells and builds a 4 by 4 block, from
            // which one cell is copied.
            int expandedWidth = (parentWidth - 1) << 2;
            int expandedHeight = (parentHeight - 1) << 2;
            int[] expanded = new int[expandedWidth * expandedHeight];

            for (int dz = 0; dz < parentHeight - 1; ++dz) {
                int northWest = input[dz * parentWidth];
                int southWest = input[(dz + 1) * parentWidth];

                for (int dx = 0; dx < parentWidth - 1; ++dx) {
                    // Corner seeds come from parent coordinates times four. The same corner gets
                    // the same jitter when it is revisited as the west side of the next column.
                    this.initChunkSeed((long) (dx + parentX) << 2, (long) (dz + parentZ) << 2);
                    double northWestX = this.jitter();
                    double northWestZ = this.jitter();
                    this.initChunkSeed((long) (dx + parentX + 1) << 2, (long) (dz + parentZ) << 2);
                    double northEastX = this.jitter() + 4.0;
                    double northEastZ = this.jitter();
                    this.initChunkSeed((long) (dx + parentX) << 2, (long) (dz + parentZ + 1) << 2);
                    double southWestX = this.jitter();
                    double southWestZ = this.jitter() + 4.0;
                    this.initChunkSeed((long) (dx + parentX + 1) << 2, (long) (dz + parentZ + 1) << 2);
                    double southEastX = this.jitter() + 4.0;
                    double southEastZ = this.jitter() + 4.0;

                    int northEast = input[dx + 1 + dz * parentWidth] & 255;
                    int southEast = input[dx + 1 + (dz + 1) * parentWidth] & 255;

                    // Feature points are measured in the 4 by 4 local frame. The east and south
                    // corners are offset by 4.
                    for (int localZ = 0; localZ < 4; ++localZ) {
                        int out = ((dz << 2) + localZ) * expandedWidth + (dx << 2);
                        for (int localX = 0; localX < 4; ++localX) {
                            double distanceNorthWest = squared(localZ - northWestZ) + squared(localX - northWestX);
                            double distanceNorthEast = squared(localZ - northEastZ) + squared(localX - northEastX);
                            double distanceSouthWest = squared(localZ - southWestZ) + squared(localX - southWestX);
                            double distanceSouthEast = squared(localZ - southEastZ) + squared(localX - southEastX);

                            // Comparisons are strict, so ties between points fall through to the
                            // final branch and take the south-east value.
                            if (distanceNorthWest < distanceNorthEast && distanceNorthWest < distanceSouthWest && distanceNorthWest < distanceSouthEast) {
                                expanded[out++] = northWest;
                            } else if (distanceNorthEast < distanceNorthWest && distanceNorthEast < distanceSouthWest && distanceNorthEast < distanceSouthEast) {
                                expanded[out++] = northEast;
                            } else if (distanceSouthWest < distanceNorthWest && distanceSouthWest < distanceNorthEast && distanceSouthWest < distanceSouthEast) {
                                expanded[out++] = southWest;
                            } else {
                                expanded[out++] = southEast;
                            }
                        }
                    }

                    // The east column becomes the west column of the next step, so each parent
                    // value is read only once per row.
                    northWest = northEast;
                    southWest = southEast;
                }
            }

            int[] result = new int[width * height];
            // Cuts the requested window out of the 4-aligned expanded block.
            int offsetX = areaX & 3;
            int offsetZ = areaZ & 3;
            for (int dz = 0; dz < height; ++dz) {
                System.arraycopy(expanded, (dz + offsetZ) * expandedWidth + offsetX, result, dz * width, width);
            }
            return result;
        }

        private double jitter() {
            // Maps a draw in 0 to 1023 onto about -1.8 to +1.8 blocks. Feature points can
            // therefore stray past their own 4-block cell.
            return ((double) this.nextInt(1024) / 1024.0 - 0.5) * 3.6;
        }

        private static double squared(double value) {
            return value * value;
        }
    }

    /**
     * Root layer that first draws against chance. A draw of zero picks uniformly from rareChoices,
     * otherwise it picks from choices. Each cell therefore uses two draws.
     */
    private static final class RareChoiceLayer extends LegacyLayer {
        private final int[] choices;
        private final int chance;
        private final int[] rareChoices;

        private RareChoiceLayer(long seed, int[] choices, int chance, int[] rareChoices) {
            super(seed);
            this.choices = choices;
            this.chance = chance;
            this.rareChoices = rareChoices;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    this.initChunkSeed(x + dx, z + dz);
                    result[dx + dz * width] = this.nextInt(this.chance) == 0
                            ? this.rareChoices[this.nextInt(this.rareChoices.length)]
                            : this.choices[this.nextInt(this.choices.length)];
                }
            }
            return result;
        }
    }

    /**
     * Keeps the parent's grid size. With chance 2, a cell is replaced about half the time by a
     * uniform pick from choices.
     */
    private static final class DiversifyLayer extends LegacyLayer {
        private final int chance;
        private final int[] choices;

        private DiversifyLayer(long seed, LegacyLayer parent, int chance, int[] choices) {
            super(seed);
            this.parent = parent;
            this.chance = chance;
            this.choices = choices;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int[] input = this.parent.getInts(x, z, width, height);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int index = dx + dz * width;
                    this.initChunkSeed(x + dx, z + dz);
                    result[index] = this.nextInt(this.chance) == 0
                            ? this.choices[this.nextInt(this.choices.length)]
                            : input[index];
                }
            }
            return result;
        }
    }

    /**
     * Doubles resolution. Each parent cell becomes a 2 by 2 block built from it and its east,
     * south and south-east neighbours. fuzzy makes the diagonal cell a plain random pick instead
     * of a mode.
     */
    private static final class ZoomLayer extends LegacyLayer {
        private final boolean fuzzy;

        private ZoomLayer(long seed, LegacyLayer parent, boolean fuzzy) {
            super(seed);
            this.parent = parent;
            this.fuzzy = fuzzy;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            // A one-cell query asks the parent for 2 by 2 cells and yields a 2 by 2 block. x & 1
            // then picks the column inside it.
            int parentX = x >> 1;
            int parentZ = z >> 1;
            int parentWidth = (width >> 1) + 2;
            int parentHeight = (height >> 1) + 2;
            int[] input = this.parent.getInts(parentX, parentZ, parentWidth, parentHeight);
            int outputWidth = (parentWidth - 1) << 1;
            int outputHeight = (parentHeight - 1) << 1;
            int[] expanded = new int[outputWidth * outputHeight];

            for (int dz = 0; dz < parentHeight - 1; ++dz) {
                int northWest = input[dz * parentWidth];
                int southWest = input[(dz + 1) * parentWidth];

                for (int dx = 0; dx < parentWidth - 1; ++dx) {
                    // Seeded at the doubled parent coordinate, so the random choices for a block
                    // do not depend on which output cell was asked for.
                    this.initChunkSeed((long) (dx + parentX) << 1, (long) (dz + parentZ) << 1);
                    int northEast = input[dx + 1 + dz * parentWidth];
                    int southEast = input[dx + 1 + (dz + 1) * parentWidth];
                    int out = (dx << 1) + (dz << 1) * outputWidth;
                    // The top-left cell always copies the parent. The cell below and the cell to
                    // the right each take one draw between the parent and that neighbour, in this
                    // fixed order.
                    expanded[out] = northWest;
                    expanded[out + outputWidth] = this.selectRandom(northWest, southWest);
                    expanded[out + 1] = this.selectRandom(northWest, northEast);
                    expanded[out + outputWidth + 1] = this.fuzzy
                            ? switch (this.nextInt(4)) {
                        case 0 -> northWest;
                        case 1 -> northEast;
                        case 2 -> southWest;
                        default -> southEast;
                    }
                            : this.selectModeOrRandom(northWest, northEast, southWest, southEast);

                    // The east column becomes the west column of the next step, so the loop walks
                    // east without re-reading input.
                    northWest = northEast;
                    southWest = southEast;
                }
            }

            int[] result = new int[width * height];
            // Parity of the requested origin selects where the window starts inside the
            // even-aligned expanded grid.
            int sourceOffsetX = x & 1;
            int sourceOffsetZ = z & 1;
            for (int dz = 0; dz < height; ++dz) {
                System.arraycopy(expanded, (dz + sourceOffsetZ) * outputWidth + sourceOffsetX, result, dz * width, width);
            }
            return result;
        }
    }

    /**
     * Reads a one-cell border. When both opposite pairs match, it takes one draw between them.
     * When only one pair matches, it copies that pair. Otherwise the centre stays.
     */
    private static final class SmoothLayer extends LegacyLayer {
        private SmoothLayer(long seed, LegacyLayer parent) {
            super(seed);
            this.parent = parent;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int parentWidth = width + 2;
            int[] input = this.parent.getInts(x - 1, z - 1, parentWidth, height + 2);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int north = input[dx + 1 + dz * parentWidth];
                    int south = input[dx + 1 + (dz + 2) * parentWidth];
                    int west = input[dx + (dz + 1) * parentWidth];
                    int east = input[dx + 2 + (dz + 1) * parentWidth];
                    int center = input[dx + 1 + (dz + 1) * parentWidth];
                    this.initChunkSeed(x + dx, z + dz);
                    if (north == south && west == east) {
                        center = this.nextInt(2) == 0 ? north : west;
                    } else {
                        // Inside this branch at most one pair can match, so the second test never
                        // overrides the first.
                        if (north == south) {
                            center = north;
                        }
                        if (west == east) {
                            center = west;
                        }
                    }
                    result[dx + dz * width] = center;
                }
            }
            return result;
        }
    }

    /**
     * Marks cells at boundaries between filtered values with RIVER and all other cells with -1, so
     * the output no longer holds biome values.
     */
    private static final class RiverLayer extends LegacyLayer {
        private RiverLayer(long seed, LegacyLayer parent) {
            super(seed);
            this.parent = parent;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int parentWidth = width + 2;
            int[] input = this.parent.getInts(x - 1, z - 1, parentWidth, height + 2);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int north = filter(input[dx + 1 + dz * parentWidth]);
                    int east = filter(input[dx + 2 + (dz + 1) * parentWidth]);
                    int west = filter(input[dx + (dz + 1) * parentWidth]);
                    int south = filter(input[dx + 1 + (dz + 2) * parentWidth]);
                    int center = filter(input[dx + 1 + (dz + 1) * parentWidth]);
                    // A river is placed wherever the filtered value differs from any direct neighbour.
                    result[dx + dz * width] = center == north && center == east && center == west && center == south ? -1 : RIVER;
                }
            }
            return result;
        }

        private static int filter(int value) {
            // Values of 2 and above collapse by parity, for example 4 to 2 and 7 to 3. A boundary
            // between 2 and 4 therefore draws no river, while 0, 1 and negatives pass unchanged.
            return value >= 2 ? 2 + (value & 1) : value;
        }
    }

    /**
     * Combines a biome chain with a river chain that is queried at the same coordinates. It never
     * draws random numbers itself.
     */
    private static final class RiverMixLayer extends LegacyLayer {
        private final LegacyLayer river;
        private final int riverBiome;
        private final int protectedBiome;

        private RiverMixLayer(long seed, LegacyLayer parent, LegacyLayer river, int riverBiome, int protectedBiome) {
            super(seed);
            this.parent = parent;
            this.river = river;
            this.riverBiome = riverBiome;
            this.protectedBiome = protectedBiome;
        }

        /**
         * Also seeds the river branch, which the inherited method would skip because it follows
         * only parent. The super call seeds parent once more with the same result.
         */
        @Override
        void initWorldGenSeed(long seed) {
            this.parent.initWorldGenSeed(seed);
            this.river.initWorldGenSeed(seed);
            super.initWorldGenSeed(seed);
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int[] input = this.parent.getInts(x, z, width, height);
            int[] rivers = this.river.getInts(x, z, width, height);
            int[] result = new int[width * height];
            for (int i = 0; i < result.length; ++i) {
                // A cell takes riverBiome only where the river chain wrote RIVER and the
                // underlying value is not protectedBiome. Passing -1 as protectedBiome protects
                // nothing, since no biome chain shown produces -1.
                result[i] = input[i] != this.protectedBiome && rivers[i] == RIVER ? this.riverBiome : input[i];
            }
            return result;
        }
    }

    /**
     * Reads a one-cell border and promotes an enclosed 0 to 3. The chunk seed is set but never
     * drawn from, so the layer is deterministic.
     */
    private static final class PlateauLayer extends LegacyLayer {
        private PlateauLayer(long seed, LegacyLayer parent) {
            super(seed);
            this.parent = parent;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int parentWidth = width + 2;
            int[] input = this.parent.getInts(x - 1, z - 1, parentWidth, height + 2);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int north = input[dx + 1 + dz * parentWidth];
                    int east = input[dx + 2 + (dz + 1) * parentWidth];
                    int west = input[dx + (dz + 1) * parentWidth];
                    int south = input[dx + 1 + (dz + 2) * parentWidth];
                    int center = input[dx + 1 + (dz + 1) * parentWidth];
                    this.initChunkSeed(x + dx, z + dz);
                    if (center == 0 && plateauNeighbour(north) && plateauNeighbour(east) && plateauNeighbour(west) && plateauNeighbour(south)) {
                        center = 3;
                    }
                    result[dx + dz * width] = center;
                }
            }
            return result;
        }

        /**
         * 3 counts as a neighbour so that cells next to plateau values can still qualify.
         */
        private static boolean plateauNeighbour(int value) {
            return value == 0 || value == 3;
        }
    }

    /**
     * Turns 1 into 2 only when all four diagonal neighbours are also 1. Edge neighbours are not
     * checked.
     */
    private static final class LaythePolarLayer extends LegacyLayer {
        private LaythePolarLayer(long seed, LegacyLayer parent) {
            super(seed);
            this.parent = parent;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int parentWidth = width + 2;
            int[] input = this.parent.getInts(x - 1, z - 1, parentWidth, height + 2);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int northWest = input[dx + dz * parentWidth];
                    int northEast = input[dx + 2 + dz * parentWidth];
                    int southWest = input[dx + (dz + 2) * parentWidth];
                    int southEast = input[dx + 2 + (dz + 2) * parentWidth];
                    int center = input[dx + 1 + (dz + 1) * parentWidth];
                    this.initChunkSeed(x + dx, z + dz);
                    result[dx + dz * width] = center == 1 && northWest == 1 && northEast == 1 && southWest == 1 && southEast == 1 ? 2 : center;
                }
            }
            return result;
        }
    }

    /**
     * Turns a 1 into 3 when any edge neighbour equals target. The same class runs with target 0
     * and with target 3, so 3 regions spread into 1 across successive passes.
     */
    private static final class LaytheOceanLayer extends LegacyLayer {
        private final int target;

        private LaytheOceanLayer(long seed, LegacyLayer parent, int target) {
            super(seed);
            this.parent = parent;
            this.target = target;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int parentWidth = width + 2;
            int[] input = this.parent.getInts(x - 1, z - 1, parentWidth, height + 2);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int north = input[dx + 1 + dz * parentWidth];
                    int east = input[dx + 2 + (dz + 1) * parentWidth];
                    int west = input[dx + (dz + 1) * parentWidth];
                    int south = input[dx + 1 + (dz + 2) * parentWidth];
                    int center = input[dx + 1 + (dz + 1) * parentWidth];
                    this.initChunkSeed(x + dx, z + dz);
                    if (center == 1 && (north == this.target || east == this.target || west == this.target || south == this.target)) {
                        center = 3;
                    }
                    result[dx + dz * width] = center;
                }
            }
            return result;
        }
    }

    /**
     * Works on the marks left by the ocean pass. A 3 with no edge neighbour of 0 always reverts to
     * 1, and one beside a 0 survives only one draw in fifty. A 0 becomes 3 one time in three.
     */
    private static final class LaytheIslandLayer extends LegacyLayer {
        private LaytheIslandLayer(long seed, LegacyLayer parent) {
            super(seed);
            this.parent = parent;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int parentWidth = width + 2;
            int[] input = this.parent.getInts(x - 1, z - 1, parentWidth, height + 2);
            int[] result = new int[width * height];
            for (int dz = 0; dz < height; ++dz) {
                for (int dx = 0; dx < width; ++dx) {
                    int north = input[dx + 1 + dz * parentWidth];
                    int east = input[dx + 2 + (dz + 1) * parentWidth];
                    int west = input[dx + (dz + 1) * parentWidth];
                    int south = input[dx + 1 + (dz + 2) * parentWidth];
                    int center = input[dx + 1 + (dz + 1) * parentWidth];
                    this.initChunkSeed(x + dx, z + dz);
                    if (center == 3) {
                        boolean touchesIsland = north == 0 || east == 0 || west == 0 || south == 0;
                        // Short-circuiting means a random draw is consumed only for cells that
                        // touch a 0.
                        if (!touchesIsland || this.nextInt(50) != 0) {
                            center = 1;
                        }
                    } else if (center == 0 && this.nextInt(3) == 0) {
                        center = 3;
                    }
                    result[dx + dz * width] = center;
                }
            }
            return result;
        }
    }
}
