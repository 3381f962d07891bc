/*
 * Checks the rules under celestial generation one at a time, against the overworld of a started
 * server. It covers how terrain profiles and host rocks are read from names, that a biome source
 * is refused when its biome count is wrong, and how Eve's mercury sea maps between fluid and
 * block. It also checks that brine reserves sink through emptied reserves while keeping their host
 * rock, which tools break depth rock, and where and in which phase the spawn modifier adds spawns.
 * The spawn checks run the modifier on an empty builder through spawnsOf, and the one test that
 * turns a config switch off turns it back on before it ends.
 */
package com.torrezo.hbm.worldgen.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.CelestialOreBlock;
import com.torrezo.hbm.block.CelestialOreBlock.HostRock;
import com.torrezo.hbm.block.DepthRockBlock;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.item.HbmPickaxeItem;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.LegacyCelestialMobSpawnsModifier;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.common.world.BiomeModifier.Phase;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo.BiomeInfo;
import org.junit.jupiter.api.Test;

/** The rules the celestial generation, its blocks and its spawns rest on. */
class CelestialGenerationRulesTest {
    private final ServerLevel overworld = HostLauncher.start().overworld();

    @Test
    void profilesReadInAnyCaseAndASourceNeedsABiomePerDefinition() {
        // "Ike" in mixed case still reads as IKE, while "kerbin" names no profile and gives an
        // error result instead of a fallback.
        assertSame(CelestialTerrainProfile.IKE, CelestialTerrainProfile.CODEC.read("Ike").getOrThrow());
        assertTrue(CelestialTerrainProfile.CODEC.read("kerbin").isError());
        Holder<Biome> biome = Holder.direct(new Biome(Biome.Precipitation.NONE));
        // Two holders do not give Duna one biome per definition, so the constructor rejects the
        // source with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new CelestialBiomeSource(CelestialTerrainProfile.DUNA, HolderSet.direct(List.of(biome, biome))));
    }

    @Test
    void eveSeaHoldsMercuryWhoseFlowingFormStandsAsTheSameBlock() {
        BlockState sea = CelestialTerrainProfile.EVE.sea();
        FlowingFluid mercury = (FlowingFluid) HbmFluids.source("mercury");
        assertSame(mercury, sea.getFluidState().getType());
        // Turning flowing mercury back into a block gives the same block as the sea's source, so
        // both forms share one block.
        assertSame(sea.getBlock(), mercury.getFlowing().defaultFluidState().createLegacyBlock().getBlock());
    }

    @Test
    void reservesKeepTheirHostAndSinkThroughEmptiesAndOnlyHardPickaxesBreakDepthRock() {
        // "MOON" resolves to MUN, and an unknown name such as "kerbin" falls back to OVERWORLD
        // rather than failing.
        assertSame(HostRock.MUN, HostRock.fromProfile("MOON"));
        assertSame(HostRock.OVERWORLD, HostRock.fromProfile("kerbin"));

        BlockPos top = new BlockPos(10000, 12, 0);
        // The two emptied reserves go in first, so that placing the full Ike reserve on top makes
        // it sink through them. It ends two blocks down, with the top left empty, and both keep
        // Ike as their host.
        overworld.setBlockAndUpdate(top.below(2), HbmBlocks.ORE_BRINE_EMPTY.get().defaultBlockState());
        overworld.setBlockAndUpdate(top.below(), HbmBlocks.ORE_BRINE_EMPTY.get().defaultBlockState());
        overworld.setBlockAndUpdate(top, CelestialOreBlock.withHostRock(HbmBlocks.ORE_BRINE.get().defaultBlockState(), HostRock.IKE));
        assertTrue(overworld.getBlockState(top.below(2)).is(HbmBlocks.ORE_BRINE.get()));
        assertSame(HostRock.IKE, overworld.getBlockState(top.below(2)).getValue(CelestialOreBlock.HOST_ROCK));
        assertTrue(overworld.getBlockState(top).is(HbmBlocks.ORE_BRINE_EMPTY.get()));
        assertSame(HostRock.IKE, overworld.getBlockState(top).getValue(CelestialOreBlock.HOST_ROCK));

        // A MESE-tier pickaxe counts as a depth rock breaker, while a plain item does not.
        assertTrue(DepthRockBlock.isDepthRockBreaker(new ItemStack(new HbmPickaxeItem(HbmPickaxeItem.Tier.MESE, new Item.Properties()))));
        assertFalse(DepthRockBlock.isDepthRockBreaker(new ItemStack(new Item(new Item.Properties()))));
    }

    @Test
    void celestialSpawnsGoOnlyToTheModsBiomesInTheAddPhaseAndMunCowsFollowTheirSwitch() {
        LegacyCelestialMobSpawnsModifier modifier = new LegacyCelestialMobSpawnsModifier();
        BiomeInfo.Builder thatmo = spawnsOf(modifier, ReinhardtsHBM.id("thatmo"), Phase.ADD);
        // Thatmo's creature spawns come out in the order Tankbot first, then the weights 6, 2 and
        // 10.
        assertEquals(List.of(6, 2, 10), thatmo.getMobSpawnSettings().getSpawner(MobCategory.CREATURE).stream()
                .map(MobSpawnSettings.SpawnerData::weight).toList());
        assertEquals(HbmEntityTypes.TANKBOT.get(), thatmo.getMobSpawnSettings().getSpawner(MobCategory.CREATURE).getFirst().type());
        // The MODIFY phase adds nothing, so Laythe's coast gets no water creatures from it.
        assertTrue(spawnsOf(modifier, ReinhardtsHBM.id("laythe_coast"), Phase.MODIFY).getMobSpawnSettings()
                .getSpawner(MobCategory.WATER_CREATURE).isEmpty());
        // A "mun" path under the minecraft namespace gets no spawns, so only the mod's own biome
        // ids match.
        assertTrue(spawnsOf(modifier, ResourceLocation.fromNamespaceAndPath("minecraft", "mun"), Phase.ADD).getMobSpawnSettings()
                .getSpawner(MobCategory.CREATURE).isEmpty());
        HbmConfig.ENABLE_MUN_COWS.set(false);
        try {
            assertTrue(spawnsOf(modifier, ReinhardtsHBM.id("mun"), Phase.ADD).getMobSpawnSettings()
                    .getSpawner(MobCategory.CREATURE).isEmpty());
        } finally {
            // Turns the switch back on even when the assertion fails, so later tests in the same
            // run still see Mun cows.
            HbmConfig.ENABLE_MUN_COWS.set(true);
        }
    }

    private static BiomeInfo.Builder spawnsOf(LegacyCelestialMobSpawnsModifier modifier, ResourceLocation biome, Phase phase) {
        // Starts from empty spawn settings, so any spawner in the result was added by the
        // modifier. The holder carries only the biome's key.
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(new BiomeInfo(MobSpawnSettings.EMPTY));
        modifier.modify(Holder.Reference.createStandAlone(ResourceKey.create(Registries.BIOME, biome)), phase, builder);
        return builder;
    }
}
