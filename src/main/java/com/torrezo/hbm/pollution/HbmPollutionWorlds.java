/*
 * Reads the pollution a level keeps, as the satellites and other readers of a world's air ask for
 * it: the amount of one pollution type in the chunk of a position, kept by HbmPollution.
 */
package com.torrezo.hbm.pollution;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class HbmPollutionWorlds {
    private HbmPollutionWorlds() {
    }

    public static double get(ServerLevel level, BlockPos pos, HbmPollutionType type) {
        return HbmPollution.getPollution(level, pos, type);
    }
}
