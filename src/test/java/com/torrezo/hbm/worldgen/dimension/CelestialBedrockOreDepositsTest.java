package com.torrezo.hbm.worldgen.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Bedrock ore deposits are written into the bottom of a celestial body's chunk. */
class CelestialBedrockOreDepositsTest {
    private static final Predicate<Random> ORE_ROLL = random -> random.nextInt(10) == 0;
    private static final Predicate<Random> ICE_ROLL = random -> random.nextInt(10) != 0 && random.nextInt(3) == 0;
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * Lays the chunk's floor at blockX (bedrock under six layers of stone), generates there with
     * the first random whose draws pass the roll, and gives the saved data of each deposit made.
     */
    private List<CompoundTag> generate(int blockX, BlockState stone, Predicate<Random> roll, CelestialTerrainProfile profile,
                                       BlockState planetStone) {
        for (int x = blockX; x < blockX + 16; x++) {
            for (int z = 0; z < 16; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.BEDROCK.defaultBlockState());
                for (int y = 1; y < 7; y++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), stone);
                }
            }
        }
        long seed = 0;
        while (!roll.test(new Random(seed))) {
            seed++;
        }
        CelestialBedrockOreDeposits.generate(new WorldGenRegion(level), new Random(seed), blockX, 0, profile, planetStone);
        List<CompoundTag> deposits = new ArrayList<>();
        for (int x = blockX; x < blockX + 16; x++) {
            for (int z = 0; z < 16; z++) {
                if (level.getBlockState(new BlockPos(x, 0, z)).is(HbmBlocks.ORE_BEDROCK_BLOCK.get())) {
                    deposits.add(assertInstanceOf(BedrockOreBlockEntity.class, level.getBlockEntity(new BlockPos(x, 0, z)))
                            .saveWithoutMetadata(level.registryAccess()));
                }
            }
        }
        return deposits;
    }

    @Test
    void writesAnOreDepositWhoseBlockEntityHoldsTheOre() {
        BlockState moonRock = HbmBlocks.MOON_ROCK.get().defaultBlockState();
        List<CompoundTag> deposits = generate(12000, moonRock, ORE_ROLL, CelestialTerrainProfile.MUN, moonRock);
        assertTrue(deposits.size() >= 1 && deposits.size() <= 9);
        CompoundTag ore = deposits.getFirst();
        assertEquals("reinhardtshbm:bedrock_ore_base", ore.getCompound("resource").getString("id"));
        assertEquals(0xD78A16, ore.getInt("color"));
        assertTrue(ore.getInt("tier") >= 1 && ore.getInt("tier") <= 4 && ore.getInt("shape") < 10);
        // The rock around it turned to deepslate in the bottom two layers, but not at the chunk's edge.
        assertTrue(level.getBlockState(new BlockPos(12008, 1, 8)).is(Blocks.DEEPSLATE)
                && level.getBlockState(new BlockPos(12000, 1, 0)).is(HbmBlocks.MOON_ROCK.get()));
    }

    @Test
    void icyBodiesGetIceDepositsEveItsAcidAndBodilessProfilesNothing() {
        // A missed ore roll on an icy body may give 32 packed ice at tier 1 with no fluid, in vanilla stone.
        CompoundTag ice = generate(12016, Blocks.STONE.defaultBlockState(), ICE_ROLL, CelestialTerrainProfile.MUN,
                HbmBlocks.MOON_ROCK.get().defaultBlockState()).getFirst();
        assertEquals("minecraft:packed_ice", ice.getCompound("resource").getString("id"));
        assertTrue(ice.getCompound("resource").getInt("count") == 32 && ice.getInt("tier") == 1 && ice.getString("acid").equals("none"));
        // Eve's deposits always need 500 of permanganate, whatever their ore level; Eve has no ice.
        BlockState eveRock = HbmBlocks.EVE_ROCK.get().defaultBlockState();
        CompoundTag eve = generate(12032, eveRock, ORE_ROLL, CelestialTerrainProfile.EVE, eveRock).getFirst();
        assertTrue(eve.getString("acid").equals("kmno4") && eve.getInt("acidAmount") == 500);
        assertTrue(generate(12048, eveRock, ICE_ROLL, CelestialTerrainProfile.EVE, eveRock).isEmpty());
        // Thatmo has no bedrock ores at all.
        assertTrue(generate(12064, Blocks.STONE.defaultBlockState(), ORE_ROLL, CelestialTerrainProfile.THATMO,
                Blocks.STONE.defaultBlockState()).isEmpty());
    }
}
