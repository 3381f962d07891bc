package com.torrezo.hbm.worldgen.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.CelestialOreBlock;
import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmEntityTypes;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The celestial dimensions generate through the mod's generator, biome source and decorators. */
class CelestialGenerationJobTest {
    private final MinecraftServer server = HostLauncher.start();

    static ServerLevel body(MinecraftServer server, String name) {
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id(name)));
    }

    /** Where in the chunk the predicate holds, or null. */
    static BlockPos find(ServerLevel level, int chunkX, int chunkZ, Predicate<BlockState> test) {
        ChunkAccess chunk = level.getChunk(chunkX, chunkZ);
        for (int i = 0; i < 256 * 256; i++) {
            BlockPos pos = new BlockPos(chunkX * 16 + (i & 15), i >> 8, chunkZ * 16 + (i >> 4 & 15));
            if (test.test(chunk.getBlockState(pos))) {
                return pos;
            }
        }
        return null;
    }

    /** The first of up to 40 chunks, eight in a row from 2000, 2100, where the predicate holds. */
    static BlockPos search(ServerLevel level, Predicate<BlockState> test) {
        BlockPos found = null;
        for (int chunk = 0; found == null && chunk < 40; chunk++) {
            found = find(level, 2000 + chunk % 8, 2100 + chunk / 8, test);
        }
        return found;
    }

    @Test
    void aChunkGeneratesItsTerrainCavesDecorationAndOres() {
        ServerLevel duna = body(server, "duna");
        CelestialChunkGenerator generator = assertInstanceOf(CelestialChunkGenerator.class, duna.getGenerator());
        assertEquals(CelestialTerrainProfile.DUNA, generator.profile());
        // Terrain: bedrock floor, the body's rock below, open sky on top.
        assertTrue(duna.getBlockState(new BlockPos(2000 * 16, 0, 2000 * 16)).is(Blocks.BEDROCK));
        assertTrue(find(duna, 2000, 2000, state -> state.is(HbmBlocks.DUNA_ROCK.get())) != null);
        assertTrue(duna.getBlockState(new BlockPos(2000 * 16, 255, 2000 * 16)).isAir());
        // The carvers cut air out of solid ground that the terrain and surface left.
        RandomState random = RandomState.create(duna.getSeed());
        ChunkAccess uncarved = new ChunkAccess(new ChunkPos(2001, 2000), duna);
        generator.fillFromNoise(Blender.empty(), random, new StructureManager(), uncarved).join();
        generator.buildSurface(new WorldGenRegion(duna), new StructureManager(), random, uncarved);
        ChunkAccess carved = duna.getChunk(2001, 2000);
        assertTrue(java.util.stream.IntStream.range(256, 256 * 128)
                .mapToObj(i -> new BlockPos(2001 * 16 + (i & 15), i >> 8, 2000 * 16 + (i >> 4 & 15)))
                .anyMatch(pos -> uncarved.getBlockState(pos).is(HbmBlocks.DUNA_ROCK.get()) && carved.getBlockState(pos).isAir()));
        // The decorator plants Tekto's rubber plants on its rubber grass.
        ServerLevel tekto = body(server, "tekto");
        BlockPos plant = search(tekto, state -> state.is(HbmBlocks.RUBBER_PLANT.get()));
        assertTrue(plant != null && tekto.getBlockState(plant.below()).is(HbmBlocks.RUBBER_GRASS.get()), "no rubber plant");
        // Mun's brine reserves lie in its rock, marked with Mun as their host.
        ServerLevel mun = body(server, "mun");
        BlockPos brine = search(mun, state -> state.is(HbmBlocks.ORE_BRINE.get()));
        assertTrue(brine != null && brine.getY() >= 1 && brine.getY() < 127, "no brine reserve");
        assertEquals(CelestialOreBlock.HostRock.MUN, mun.getBlockState(brine).getValue(CelestialOreBlock.HOST_ROCK));
        // Its population pass leaves bedrock ore deposits, each block entity holding its ore.
        BlockPos deposit = search(mun, state -> state.is(HbmBlocks.ORE_BEDROCK_BLOCK.get()));
        assertTrue(deposit != null && deposit.getY() == 0, "no bedrock ore deposit");
        assertTrue(assertInstanceOf(BedrockOreBlockEntity.class, mun.getBlockEntity(deposit))
                .saveWithoutMetadata(mun.registryAccess()).getCompound("resource").contains("id"));
        // Two bodies, two grounds: Mun is moon rock where Duna is Duna rock.
        assertTrue(find(mun, 2000, 2000, state -> state.is(HbmBlocks.MOON_ROCK.get())) != null);
        assertTrue(find(mun, 2000, 2000, state -> state.is(HbmBlocks.DUNA_ROCK.get())) == null);
        assertTrue(find(duna, 2000, 2000, state -> state.is(HbmBlocks.MOON_ROCK.get())) == null);
    }

    @Test
    void theBiomeSourceGivesItsDefinitionsBiomesAndTheModifiersAddTheirSpawnsOnce() {
        ServerLevel laythe = body(server, "laythe");
        CelestialBiomeSource source = assertInstanceOf(CelestialBiomeSource.class, laythe.getGenerator().getBiomeSource());
        CelestialBiomeDefinition[] definitions = CelestialBiomeDefinition.forProfile(CelestialTerrainProfile.LAYTHE);
        // The chunk's biome at a column is the one of the column's definition: the deep sea
        // (definition 1) is laythe_ocean, and land is another biome.
        int sea = 32000;
        int land = 32000;
        for (; !source.legacyDetailDefinition(sea, 32000).equals(definitions[1]); sea += 16) { }
        for (; source.legacyDetailDefinition(land, 32000).equals(definitions[1]); land += 16) { }
        assertEquals(java.util.Optional.of(ResourceKey.create(Registries.BIOME, ReinhardtsHBM.id("laythe_ocean"))),
                laythe.getBiome(new BlockPos(sea, 40, 32000)).unwrapKey());
        Holder<Biome> landBiome = laythe.getBiome(new BlockPos(land, 40, 32000));
        assertEquals(source.biomes().get(Math.floorMod(source.legacyDetailBiomeIndex(land, 32000), 4)), landBiome);
        // Mun cows once (weight 10, groups of four), Laythe's ocean fish, and one creeper entry everywhere.
        Biome mun = body(server, "mun").getBiome(new BlockPos(32000, 64, 32000)).value();
        assertEquals(java.util.List.of(new MobSpawnSettings.SpawnerData(HbmEntityTypes.MOON_COW.get(), 10, 4, 4)),
                mun.getMobSettings().getMobs(MobCategory.CREATURE));
        assertEquals(1, mun.getMobSettings().getMobs(MobCategory.MONSTER).stream().filter(s -> s.type() == EntityType.CREEPER).count());
        Biome ocean = source.biomes().get(1).value();
        assertEquals(java.util.List.of(HbmEntityTypes.SCRAPFISH.get(), HbmEntityTypes.SIFTER_EEL.get(), HbmEntityTypes.DEPTH_SQUID.get()),
                ocean.getMobSettings().getMobs(MobCategory.WATER_CREATURE).stream().map(MobSpawnSettings.SpawnerData::type).toList());
        assertTrue(ocean.getMobSettings().getMobs(MobCategory.CREATURE).isEmpty());
    }
}
