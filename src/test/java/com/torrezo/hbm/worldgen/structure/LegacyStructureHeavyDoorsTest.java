/*
 * Checks how a saved legacy heavy door is rebuilt and migrated. index turns a map of saved block
 * ids and metadata into one part per door block, each tied to its core, its declaration and its
 * facing. migrateCoreNbt renames the core's saved keys and converts their values. The second test
 * shows that an incomplete door, a looping chain of pointers and an unknown facing all throw
 * IllegalStateException.
 */
package com.torrezo.hbm.worldgen.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.door.HbmDoorDecl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** Saved legacy heavy-door blocks map to their door core, and the core's NBT migrates. */
class LegacyStructureHeavyDoorsTest {
    private static final String HATCH = "reinhardtshbm:silo_hatch";
    private static final BlockPos CORE = new BlockPos(11500, 40, 0);

    /** A saved 3x3 silo hatch, core facing west (14); dummies point at the core's row, then at it. */
    private static Map<BlockPos, LegacyStructureHeavyDoors.Source> hatch() {
        Map<BlockPos, LegacyStructureHeavyDoors.Source> sources = new HashMap<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The centre gets 14, the core facing west. Dummies in the core's row get 5 when
                // east of it and 4 when west. The rest get 9 south of that row and 8 north. For
                // example, the block at offset (1, 0, 1) has 9, which leads to (1, 0, 0), whose 5
                // leads to the core.
                int meta = dx == 0 && dz == 0 ? 14 : dz == 0 ? (dx > 0 ? 5 : 4) : dz > 0 ? 9 : 8;
                sources.put(CORE.offset(dx, 0, dz), new LegacyStructureHeavyDoors.Source(HATCH, meta));
            }
        }
        return sources;
    }

    @Test
    void aSavedHatchMapsEachBlockToItsCoreAndTheCoreNbtMigrates() {
        Map<BlockPos, LegacyStructureHeavyDoors.Source> sources = hatch();
        // The stone above the core is not part of the hatch, so index still gives exactly nine
        // parts.
        sources.put(CORE.above(), new LegacyStructureHeavyDoors.Source("minecraft:stone", 0));
        var parts = LegacyStructureHeavyDoors.index(sources);
        assertEquals(9, parts.size());
        assertTrue(parts.values().stream().allMatch(part -> part.isCoreAt(CORE) && part.decl() == HbmDoorDecl.SILO_HATCH
                && part.coreFacing() == Direction.WEST));
        // Facing west, the door's x runs north and its z west.
        assertEquals(new BlockPos(1, 0, 1), parts.get(CORE.north().west()).localOffset());

        CompoundTag legacy = new CompoundTag();
        legacy.putByte("state", (byte) 1);
        legacy.putInt("openTicks", 40);
        legacy.putString("skin", "rusty");
        legacy.putBoolean("redstoned", true);
        // The legacy lower-case keys come out capitalised, with state, ticks and the redstone flag
        // carried across.
        CompoundTag migrated = LegacyStructureHeavyDoors.migrateCoreNbt(legacy);
        // A string skin is no number and reads as 0; the pending release always starts false.
        assertEquals(List.of((byte) 1, 40, (byte) 0, true, false), List.of(migrated.getByte("State"), migrated.getInt("OpenTicks"),
                migrated.getByte("Skin"), migrated.getBoolean("RedstonePowered"), migrated.getBoolean("RedstoneReleasePending")));
    }

    @Test
    void brokenChainsMissingBlocksAndBadCoresThrow() {
        Map<BlockPos, LegacyStructureHeavyDoors.Source> missing = hatch();
        // Removing the corner leaves the 3x3 hatch incomplete, which index refuses.
        missing.remove(CORE.offset(1, 0, 1));
        assertThrows(IllegalStateException.class, () -> LegacyStructureHeavyDoors.index(missing));
        Map<BlockPos, LegacyStructureHeavyDoors.Source> looping = hatch();
        // Metadata 4 now sends the east dummy further east, and the 5 at two blocks east sends it
        // straight back, so the chain never reaches the core.
        looping.put(CORE.east(), new LegacyStructureHeavyDoors.Source(HATCH, 4));
        looping.put(CORE.east(2), new LegacyStructureHeavyDoors.Source(HATCH, 5));
        assertThrows(IllegalStateException.class, () -> LegacyStructureHeavyDoors.index(looping));
        // 16 is not a known facing, so coreFacing throws instead of choosing a default.
        assertThrows(IllegalStateException.class, () -> LegacyStructureHeavyDoors.coreFacing(16));
    }
}
