/*
 * Checks what HbmFluidRelease.onRelease records when fluid is let out: chunk pollution by release
 * type, chunk radiation for radioactive fluids, and atmosphere contents for gases. Every test
 * drives the same entry point and reads back through HbmPollution, ChunkRadiationData or
 * CelestialEnvironmentSavedData. Empty or null input must leave no trace. The records must persist
 * once the level's data storage is saved.
 */
package com.torrezo.hbm.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;
import com.torrezo.hbm.radiation.ChunkRadiationData;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** What releasing a fluid leaves in the world. */
class HbmFluidReleaseTest {
    /**
     * Tests release at positions in different chunks (x 1000, 2000, -3000), so one test's
     * pollution or radiation never shows up in another's readings.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * orElseThrow makes a test fail at once if a fluid name is not registered, rather than passing
     * a null into onRelease.
     */
    private static HbmFluidDefinition fluid(String name) {
        return HbmFluids.byName(name).orElseThrow();
    }

    @Test
    void releasesPolluteAndRadioactiveOnesIrradiateTheChunk() {
        BlockPos pos = new BlockPos(1000, 64, 1000);
        // A spill of 200 oil is expected to add 1.0 POISON and no SOOT, so the release type
        // chooses which pollution a fluid makes.
        HbmFluidRelease.onRelease(level, pos, fluid("oil"), HbmPollution.ReleaseType.SPILL, 200);
        assertEquals(1.0F, HbmPollution.getPollution(level, pos, HbmPollutionType.POISON), 1e-6F);
        assertEquals(0.0F, HbmPollution.getPollution(level, pos, HbmPollutionType.SOOT));
        // x 1007 still lies in the chunk covering x 992 to 1007, so this burn's SOOT is read back
        // at pos.
        HbmFluidRelease.onRelease(level, pos.offset(7, 0, 0), fluid("oil"), HbmPollution.ReleaseType.BURN, 100);
        assertEquals(1.0F, HbmPollution.getPollution(level, pos, HbmPollutionType.SOOT), 1e-6F);

        assertEquals(0.0D, ChunkRadiationData.get(level).getRadiation(pos));
        HbmFluidRelease.onRelease(level, pos, fluid("watz"), HbmPollution.ReleaseType.SPILL, 200);
        // Offset (-8, 0, 7) gives (992, 64, 1007), the opposite corner of the same chunk, and it
        // still reads the 20.0 from 200 watz.
        assertEquals(20.0D, ChunkRadiationData.get(level).getRadiation(pos.offset(-8, 0, 7)), 1e-9);
        // x 1016 begins the next chunk east, which stays at zero, so the radiation stays within
        // one chunk.
        assertEquals(0.0D, ChunkRadiationData.get(level).getRadiation(pos.offset(16, 0, 0)));
    }

    @Test
    void nothingIsRecordedForNoFluidOrNoAmount() {
        BlockPos pos = new BlockPos(2000, 64, 2000);
        // Zero amount, the none fluid, a null fluid and a null level are each expected to record
        // nothing and not throw.
        HbmFluidRelease.onRelease(level, pos, fluid("watz"), HbmPollution.ReleaseType.SPILL, 0);
        HbmFluidRelease.onRelease(level, pos, HbmFluids.none(), HbmPollution.ReleaseType.SPILL, 500);
        HbmFluidRelease.onRelease(level, pos, null, HbmPollution.ReleaseType.SPILL, 500);
        HbmFluidRelease.onRelease(null, pos, fluid("watz"), HbmPollution.ReleaseType.SPILL, 500);
        assertEquals(0.0D, ChunkRadiationData.get(level).getRadiation(pos));
        assertEquals(0.0F, HbmPollution.getPollution(level, pos, HbmPollutionType.POISON));
    }

    @Test
    void gasesGoIntoTheAtmosphereAndOthersDoNot() {
        HbmFluidDefinition hydrogen = fluid("hydrogen");
        assertFalse(CelestialEnvironmentSavedData.atmosphere(level).hasFluid(hydrogen, 0.0D));
        // The amount is very large so the gas share clears the 0.5 check that follows.
        HbmFluidRelease.onRelease(level, BlockPos.ZERO, hydrogen, HbmPollution.ReleaseType.SPILL, 5e11);
        assertTrue(CelestialEnvironmentSavedData.atmosphere(level).hasFluid(hydrogen, 0.5D));
        // Mercury is not a gas, so even the same large spill leaves the atmosphere without it.
        HbmFluidRelease.onRelease(level, BlockPos.ZERO, fluid("mercury"), HbmPollution.ReleaseType.SPILL, 5e11);
        assertFalse(CelestialEnvironmentSavedData.atmosphere(level).hasFluid(fluid("mercury"), 0.0D));
        // Kerbin's own air is still there beside the released gas.
        assertTrue(CelestialEnvironmentSavedData.atmosphere(level).hasFluid(fluid("earthair"), 1.0D));
    }

    @Test
    void pollutionAndRadiationOutlastASave() {
        BlockPos pos = new BlockPos(-3000, 64, 3000);
        // Together these two spills are expected to give HEAVYMETAL 1.1, POISON 1.0 and radiation
        // 5.0 at pos.
        HbmFluidRelease.onRelease(level, pos, fluid("mercury"), HbmPollution.ReleaseType.SPILL, 100);
        HbmFluidRelease.onRelease(level, pos, fluid("schrabidic"), HbmPollution.ReleaseType.SPILL, 10);
        // The readings are taken after the data storage is saved, so saving must not clear or
        // reset them.
        level.getDataStorage().save();
        assertEquals(1.1F, HbmPollution.getPollution(level, pos, HbmPollutionType.HEAVYMETAL), 1e-6F);
        assertEquals(1.0F, HbmPollution.getPollution(level, pos, HbmPollutionType.POISON), 1e-6F);
        assertEquals(5.0D, ChunkRadiationData.get(level).getRadiation(pos), 1e-9);
    }
}
