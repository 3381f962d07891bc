/*
 * Turns saved legacy heavy-door blocks into door parts, each holding its core position, local
 * offset and facing, and rewrites the old core's NBT. index follows each door block's dummy chain
 * back to its core through resolveCore and reads the facing from the core's metadata through
 * coreFacing. It checks once per core that the whole footprint was saved, then maps each block to
 * its offset. A broken chain, bad metadata, a missing footprint block or a block outside the
 * footprint throws IllegalStateException, so no partial door is produced.
 */
package com.torrezo.hbm.worldgen.structure;

import com.torrezo.hbm.block.HbmHeavyDoorBlock;
import com.torrezo.hbm.door.HbmDoorDecl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * Maps saved legacy heavy-door blocks to their door cores and migrates the
 * legacy core NBT.
 */
final class LegacyStructureHeavyDoors {
    private LegacyStructureHeavyDoors() { }

    /** Legacy block id plus block metadata of one saved block. */
    record Source(String blockId, int metadata) { }

    /** One generated heavy-door block and the core coordinates it must point to. */
    record Part(BlockPos corePos, BlockPos localOffset, Direction coreFacing, HbmDoorDecl decl) {
        /**
         * Lets a caller tell the core block apart from the dummies that share its corePos.
         */
        boolean isCoreAt(BlockPos pos) {
            return corePos.equals(pos);
        }
    }

    /**
     * Cache key for a core. A core is identified by both its position and its block id, so two
     * door types never share a cached facing.
     */
    private record DoorCore(BlockPos pos, String blockId) { }

    /**
     * The returned map is unmodifiable and holds only blocks whose id names a known door. All
     * other sources are skipped.
     */
    static Map<BlockPos, Part> index(Map<BlockPos, Source> sources) {
        Map<BlockPos, Part> result = new HashMap<>();
        Map<DoorCore, Direction> validatedCores = new HashMap<>();
        for (Map.Entry<BlockPos, Source> entry : sources.entrySet()) {
            HbmDoorDecl decl = doorDecl(entry.getValue().blockId());
            if (decl == null) {
                continue;
            }
            BlockPos corePos = resolveCore(entry.getKey(), entry.getValue().blockId(), sources);
            DoorCore core = new DoorCore(corePos, entry.getValue().blockId());
            // computeIfAbsent runs the facing lookup and the full-footprint check only for the
            // first block that reaches each core, so a door of N blocks is validated once rather
            // than N times.
            Direction facing = validatedCores.computeIfAbsent(core, key -> {
                Direction resolved = coreFacing(requiredSource(sources, key.pos(), key.blockId()).metadata());
                validateCompleteDoor(key.pos(), resolved, key.blockId(), decl, sources);
                return resolved;
            });
            // worldOffsets is keyed by world position, so a miss means this saved block lies
            // outside the footprint computed for the core's facing.
            BlockPos localOffset = HbmHeavyDoorBlock.worldOffsets(decl, facing, corePos).get(entry.getKey());
            if (localOffset == null) {
                throw new IllegalStateException("Legacy " + decl.id() + " block at " + entry.getKey()
                    + " is outside the exact 1.7.10 footprint around " + corePos + " facing " + facing);
            }
            result.put(entry.getKey(), new Part(corePos, localOffset, facing, decl));
        }
        return Map.copyOf(result);
    }

    /**
     * Valid core metadata 12 to 15 maps to direction data values 2 to 5 by subtracting 10. For
     * example, 13 gives 3, which is south.
     */
    static Direction coreFacing(int legacyMetadata) {
        if (legacyMetadata < 12 || legacyMetadata > 15) {
            throw new IllegalStateException("Legacy heavy-door core metadata must be 12-15, got " + legacyMetadata);
        }
        Direction facing = Direction.from3DDataValue(legacyMetadata - 10);
        if (!facing.getAxis().isHorizontal()) {
            throw new IllegalStateException("Legacy heavy-door core metadata is not horizontal: " + legacyMetadata);
        }
        return facing;
    }

    /**
     * Each legacy lowercase key is copied to its new name. Missing or non-numeric values become 0
     * or false, and no release is pending after migration.
     */
    static CompoundTag migrateCoreNbt(CompoundTag legacy) {
        CompoundTag result = new CompoundTag();
        result.putByte("State", numericByte(legacy, "state"));
        result.putInt("OpenTicks", numericInt(legacy, "openTicks"));
        result.putByte("Skin", numericByte(legacy, "skin"));
        result.putBoolean("RedstonePowered", numericBoolean(legacy, "redstoned"));
        result.putBoolean("RedstoneReleasePending", false);
        return result;
    }

    /**
     * Metadata of 12 and up marks the core. Below that, the metadata (minus 6 if it is at least 6)
     * names a direction, and the chain steps one block the opposite way. For example, metadata 8
     * becomes 2 (north), so the next block checked is one step south. Every block on the chain
     * must carry the same block id.
     */
    private static BlockPos resolveCore(BlockPos start, String blockId, Map<BlockPos, Source> sources) {
        Set<BlockPos> visited = new HashSet<>();
        BlockPos current = start;
        while (true) {
            // A position seen twice means the chain cycles and would otherwise loop forever.
            if (!visited.add(current)) {
                throw new IllegalStateException("Legacy heavy-door dummy chain loops at " + current);
            }
            Source source = requiredSource(sources, current, blockId);
            int effectiveMetadata = source.metadata();
            if (effectiveMetadata >= 6) {
                effectiveMetadata -= 6;
            }
            if (effectiveMetadata >= 6) {
                // Called only so that core metadata above 15 throws; the facing it returns is
                // discarded here.
                coreFacing(source.metadata());
                return current;
            }
            // Only negative metadata can reach this check, since 0 to 11 reduce to 0 to 5 and 12
            // and up returned above.
            if (effectiveMetadata < 0 || effectiveMetadata > 5) {
                throw new IllegalStateException("Invalid legacy heavy-door dummy metadata "
                    + source.metadata() + " at " + current);
            }
            current = current.relative(Direction.from3DDataValue(effectiveMetadata).getOpposite());
        }
    }

    /**
     * Every position in the footprint for this facing must be a saved block with the core's id, or
     * the door cannot be rebuilt.
     */
    private static void validateCompleteDoor(BlockPos corePos, Direction facing, String blockId,
                                             HbmDoorDecl decl,
                                             Map<BlockPos, Source> sources) {
        Map<BlockPos, BlockPos> expected = HbmHeavyDoorBlock.worldOffsets(decl, facing, corePos);
        for (BlockPos expectedPos : expected.keySet()) {
            Source source = sources.get(expectedPos);
            if (source == null || !blockId.equals(source.blockId())) {
                throw new IllegalStateException("Legacy " + decl.id() + " at " + corePos
                    + " facing " + facing + " is missing its saved footprint block at " + expectedPos);
            }
        }
    }

    /**
     * A missing position and a block with another door id both fail, so a chain never crosses into
     * an adjacent door of a different type.
     */
    private static Source requiredSource(Map<BlockPos, Source> sources, BlockPos pos, String blockId) {
        Source source = sources.get(pos);
        if (source == null || !blockId.equals(source.blockId())) {
            throw new IllegalStateException("Legacy heavy-door dummy at " + pos + " has no matching core chain");
        }
        return source;
    }

    /**
     * Only these three ids count as heavy doors. Null tells index to skip the block.
     */
    private static HbmDoorDecl doorDecl(String blockId) {
        return switch (blockId) {
            case "reinhardtshbm:cargo_door" -> HbmDoorDecl.CARGO_DOOR;
            case "reinhardtshbm:silo_hatch" -> HbmDoorDecl.SILO_HATCH;
            case "reinhardtshbm:silo_hatch_large" -> HbmDoorDecl.SILO_HATCH_LARGE;
            default -> null;
        };
    }

    /**
     * TAG_ANY_NUMERIC accepts any numeric tag type and the getter converts the value. A missing or
     * non-numeric key reads as 0.
     */
    private static int numericInt(CompoundTag tag, String key) {
        return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getInt(key) : 0;
    }

    private static byte numericByte(CompoundTag tag, String key) {
        return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getByte(key) : (byte) 0;
    }

    /**
     * A numeric value counts as true when its byte value is nonzero. Absent or non-numeric keys
     * are false.
     */
    private static boolean numericBoolean(CompoundTag tag, String key) {
        return tag.contains(key, Tag.TAG_ANY_NUMERIC) && tag.getBoolean(key);
    }
}
