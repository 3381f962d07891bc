/*
 * Checks FalloutRuleOverrides against a JSON file in the config folder and against rules built in
 * code. Loading writes the file and clears the class's static loaded flag by reflection so that
 * rulesOrNull reads it again, then deletes the file. apply takes a block state, its position, a
 * distance, a random source and rules, and returns a result or null. When a file's rule changes
 * stone, apply also writes the new block into the level.
 */
package com.torrezo.hbm.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torrezo.hbm.block.SellafieldSlakedBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The override file replaces what fallout reaches; a bad one leaves the built-in rules. */
class FalloutRuleOverridesTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    /**
     * A fixed seed keeps chance rolls the same on every run.
     */
    private final RandomSource random = RandomSource.create(7);
    private final BlockPos pos = new BlockPos(11000, 40, 0);

    /** Writes the override file and reads it as a new run would. */
    private static List<FalloutRuleOverrides.Rule> load(String json) throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("reinhardtshbm").resolve("hbmFallout.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        var loaded = FalloutRuleOverrides.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        // The field is static, hence null as the target; clearing it makes rulesOrNull read this
        // file rather than keep what it read before.
        loaded.setBoolean(null, false);
        try {
            return FalloutRuleOverrides.rulesOrNull();
        } finally {
            // Deletion sits in finally, so the file is removed even when reading throws.
            Files.delete(file);
        }
    }

    private static BlockState slaked(int grade) {
        return HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState().setValue(SellafieldSlakedBlock.FALLOUT_LEVEL, grade);
    }

    @Test
    void theFileReplacesStoneReachedByFalloutAndABadFileKeepsTheBuiltInRules() throws Exception {
        // This is a rock rule whose primary output is slaked sellafield at metadata 12 with weight
        // 1.
        var rules = load("{\"entries\": [{\"matchesMaterial\": \"rock\", \"primarySubstitution\": [[\"hbm:sellafield_slaked\", 12, 1]]}]}");
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // Metadata 12 is clamped to the highest grade, 9.
        assertEquals(slaked(9), FalloutRuleOverrides.apply(level, pos, Blocks.STONE.defaultBlockState(), 50.0D, random, rules).state());
        // apply wrote the new state into the level as well as returning it.
        assertEquals(slaked(9), level.getBlockState(pos));
        // One unknown material spoils the whole file, as does a file without entries.
        assertNull(load("{\"entries\": [{\"matchesMaterial\": \"rock\"}, {\"matchesMaterial\": \"plasma\"}]}"));
        assertNull(load("{\"rules\": []}"));
    }

    @Test
    void falloutOnlyRaisesGradesKeepsBedrockAndHonoursDistanceAndChance() {
        // There is one output: slaked sellafield at grade 3 with weight 1.
        var output = List.of(new FalloutRuleOverrides.WeightedOutput(HbmBlocks.SELLAFIELD_SLAKED.get(), 3, 1));
        // Distances 5 and 81 are refused below, so 10 and 80 act as the distance bounds.
        var rule = List.of(new FalloutRuleOverrides.Rule(null, -1, null, false, output, null, 1.0D, 10.0D, 80.0D, 0.9D, true));
        // Grade 5 would drop to 3, so the block is left.
        assertNull(FalloutRuleOverrides.apply(level, pos, slaked(5), 50.0D, random, rule), "grades only rise");
        assertNull(FalloutRuleOverrides.apply(level, pos, HbmBlocks.SELLAFIELD_BEDROCK.get().defaultBlockState(), 50.0D, random, rule));
        // The same stone at y 0 instead of y 40 is left unchanged.
        assertNull(FalloutRuleOverrides.apply(level, new BlockPos(11000, 0, 0), Blocks.STONE.defaultBlockState(), 50.0D, random, rule));
        assertNull(FalloutRuleOverrides.apply(level, pos, Blocks.STONE.defaultBlockState(), 5.0D, random, rule));
        assertNull(FalloutRuleOverrides.apply(level, pos, Blocks.STONE.defaultBlockState(), 81.0D, random, rule));
        // Grade 1 rises to grade 3.
        assertEquals(new FalloutRuleOverrides.Result(slaked(3), true), FalloutRuleOverrides.apply(level, pos, slaked(1), 50.0D, random, rule));
        // A failed chance roll with no secondary outputs leaves the block.
        var never = new FalloutRuleOverrides.Rule(null, -1, null, false, output, null, 0.0D, 0.0D, 100.0D, 0.9D, false);
        assertNull(FalloutRuleOverrides.apply(level, pos, slaked(1), 50.0D, random, List.of(never)));
    }
}
