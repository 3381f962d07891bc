/*
 * A heavy door (cargo door, silo hatches): one core block and the blocks of its footprint, laid
 * out by the door's HbmDoorDecl and turned to the core's facing.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.door.HbmDoorDecl;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

public class HbmHeavyDoorBlock extends Block {
    public HbmHeavyDoorBlock(Properties properties) {
        super(properties);
    }

    /**
     * Every world position of the door's footprint around the core, mapped to its offset in the
     * door's own frame: x runs to the clockwise side of the facing, y up, z along the facing.
     */
    public static Map<BlockPos, BlockPos> worldOffsets(HbmDoorDecl decl, Direction facing, BlockPos corePos) {
        Direction side = facing.getClockWise();
        Map<BlockPos, BlockPos> offsets = new LinkedHashMap<>();
        for (int x = decl.minX(); x <= decl.maxX(); x++) {
            for (int y = decl.minY(); y <= decl.maxY(); y++) {
                for (int z = decl.minZ(); z <= decl.maxZ(); z++) {
                    BlockPos world = corePos.relative(side, x).above(y).relative(facing, z);
                    offsets.put(world, new BlockPos(x, y, z));
                }
            }
        }
        return offsets;
    }
}
