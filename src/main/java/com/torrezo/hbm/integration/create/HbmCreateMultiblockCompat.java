/*
 * Keeps Create's contraptions from tearing the mod's multiblock machines apart: installed at common
 * setup when Create is loaded, it tells Create that no cell of a large machine (its core block or a
 * dummy cell pointing at the core) may be moved by a contraption. Every other block is left to
 * Create's own checks.
 */
package com.torrezo.hbm.integration.create;

import com.simibubi.create.content.contraptions.BlockMovementChecks;
import com.simibubi.create.content.contraptions.BlockMovementChecks.CheckResult;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.MachineDummyBlock;

public final class HbmCreateMultiblockCompat {
    private HbmCreateMultiblockCompat() {
    }

    public static void install() {
        BlockMovementChecks.registerMovementAllowedCheck((state, level, pos) ->
                state.getBlock() instanceof LargeMachineBlock || state.getBlock() instanceof MachineDummyBlock
                        ? CheckResult.FAIL : CheckResult.PASS);
    }
}
