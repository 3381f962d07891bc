// Stand-in for Create's BlockMovementChecks: the checks that decide whether a contraption may move a block, the latest registered asked first.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.List;

public final class BlockMovementChecks {
    private static final List<MovementAllowedCheck> MOVEMENT_ALLOWED = new ArrayList<>();

    private BlockMovementChecks() {
    }

    public static void registerMovementAllowedCheck(MovementAllowedCheck check) {
        MOVEMENT_ALLOWED.add(check);
    }

    /** The first check that does not pass decides; a block no check decides may move. */
    public static boolean isMovementAllowed(BlockState state, Level level, BlockPos pos) {
        for (int index = MOVEMENT_ALLOWED.size() - 1; index >= 0; index--) {
            CheckResult result = MOVEMENT_ALLOWED.get(index).isMovementAllowed(state, level, pos);
            if (result != CheckResult.PASS) {
                return result == CheckResult.SUCCESS;
            }
        }
        return true;
    }

    public enum CheckResult {
        SUCCESS,
        FAIL,
        PASS
    }

    @FunctionalInterface
    public interface MovementAllowedCheck {
        CheckResult isMovementAllowed(BlockState state, Level level, BlockPos pos);
    }
}
