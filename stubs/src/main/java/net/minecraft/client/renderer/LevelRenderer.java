// Stand-in for Minecraft's LevelRenderer: the packed light at a position.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** The stand-in level keeps no light, so every position has full sky and block light: 15 << 20 | 15 << 4. */
    public static int getLightColor(Level level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
