/*
 * The excavator, a drilling machine three blocks wide, three deep and three high, standing on its
 * core's level. The legacy mod put its core one block behind the clicked position, as seen by the
 * player it faces; the placement preview starts from there.
 */
package com.torrezo.hbm.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class ExcavatorBlock extends LargeMachineBlock {
    public static final Footprint FOOTPRINT = Footprint.centered(1, 2, 1);

    public ExcavatorBlock(Properties properties) {
        super(properties, FOOTPRINT, LargeMachineBlock::rotateFromSouth);
    }

    /** The core one block behind the clicked position, away from the player. */
    public static BlockPos legacyCorePos(BlockPos clickedPos, Direction facing) {
        return clickedPos.relative(facing.getOpposite());
    }
}
