/*
 * Holds per-body terrain settings and maps each profile to its stone and sea block states. CODEC
 * stores a profile as its lowercase name. parse turns a name back into a constant and returns an
 * error result for unknown names instead of throwing.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.Locale;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public enum CelestialTerrainProfile {
    /**
     * Arguments are serialized name, root height, height variation, sea level and reclamp flag.
     * This enum only stores them.
     */
    MUN("mun", 0.125F, 0.05F, 64, true),
    DUNA("duna", 0.125F, 0.05F, 63, true),
    IKE("ike", 0.325F, 0.05F, 63, true),
    EVE("eve", 0.125F, 0.05F, 63, false),
    DRES("dres", 0.625F, 0.04F, 63, true),
    MOHO("moho", 0.0F, 0.224F, 63, true),
    MINMUS("minmus", 0.125F, 0.05F, 63, true),
    LAYTHE("laythe", -0.1F, 0.05F, 63, true),
    TEKTO("tekto", 0.125F, 0.05F, 63, false),
    THATMO("thatmo", 0.125F, 0.05F, 64, true),
    /**
     * ORBIT has zero heights and sea level, and stone and sea both return air.
     */
    ORBIT("orbit", 0.0F, 0.0F, 0, true);

    /**
     * Encoding writes serializedName, while decoding runs valueOf on the upper-cased text. This
     * works only because each serializedName is its constant's name in lowercase, so new constants
     * must keep that match.
     */
    public static final Codec<CelestialTerrainProfile> CODEC = Codec.STRING
            .comapFlatMap(CelestialTerrainProfile::parse, CelestialTerrainProfile::serializedName);

    private final String serializedName;
    private final float rootHeight;
    private final float heightVariation;
    private final int seaLevel;
    private final boolean reclamp;

    CelestialTerrainProfile(String serializedName, float rootHeight, float heightVariation, int seaLevel,
                            boolean reclamp) {
        this.serializedName = serializedName;
        this.rootHeight = rootHeight;
        this.heightVariation = heightVariation;
        this.seaLevel = seaLevel;
        this.reclamp = reclamp;
    }

    private static DataResult<CelestialTerrainProfile> parse(String raw) {
        try {
            return DataResult.success(valueOf(raw.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException ignored) {
            return DataResult.error(() -> "Unknown HBM celestial terrain profile: " + raw);
        }
    }

    public String serializedName() {
        return this.serializedName;
    }

    public float rootHeight() {
        return this.rootHeight;
    }

    public float heightVariation() {
        return this.heightVariation;
    }

    public int seaLevel() {
        return this.seaLevel;
    }

    public boolean reclamp() {
        return this.reclamp;
    }

    public boolean isOrbit() {
        return this == ORBIT;
    }

    /**
     * This switch and the one in sea() have no default and cover every constant, so a new profile
     * fails to compile until both handle it.
     */
    public BlockState stone() {
        return switch (this) {
            case MUN -> HbmBlocks.MOON_ROCK.get().defaultBlockState();
            case DUNA -> HbmBlocks.DUNA_ROCK.get().defaultBlockState();
            case IKE -> HbmBlocks.IKE_STONE.get().defaultBlockState();
            case EVE -> HbmBlocks.EVE_ROCK.get().defaultBlockState();
            case DRES -> HbmBlocks.DRES_ROCK.get().defaultBlockState();
            case MOHO -> HbmBlocks.MOHO_STONE.get().defaultBlockState();
            case MINMUS -> HbmBlocks.MINMUS_STONE.get().defaultBlockState();
            case LAYTHE -> Blocks.STONE.defaultBlockState();
            case TEKTO, THATMO -> HbmBlocks.BASALT.get().defaultBlockState();
            case ORBIT -> Blocks.AIR.defaultBlockState();
        };
    }

    public BlockState sea() {
        return switch (this) {
            case MUN, THATMO -> HbmBlocks.BASALT.get().defaultBlockState();
            case DUNA, IKE, DRES, ORBIT -> Blocks.AIR.defaultBlockState();
            // Fluid seas are looked up in the fluid registry on each call and throw if no block
            // exists, so the fluids must be registered before this runs.
            case EVE -> fluidBlock("mercury");
            case MOHO -> Blocks.LAVA.defaultBlockState();
            case MINMUS -> HbmBlocks.MINMUS_SMOOTH.get().defaultBlockState();
            case LAYTHE -> Blocks.WATER.defaultBlockState();
            case TEKTO -> fluidBlock("ccl");
        };
    }

    /**
     * Goes from the fluid entry to its block entry. An empty result at either step ends in
     * IllegalStateException.
     */
    private static BlockState fluidBlock(String fluid) {
        return HbmFluids.entry(fluid)
                .flatMap(HbmFluids.HbmFluidEntry::blockEntry)
                .map(entry -> entry.get().defaultBlockState())
                .orElseThrow(() -> new IllegalStateException("Missing celestial fluid block: " + fluid));
    }
}
