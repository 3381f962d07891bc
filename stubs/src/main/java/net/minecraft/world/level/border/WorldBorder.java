// Stand-in for Minecraft's WorldBorder: a square around a centre, as wide as its size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /** A block is inside when its whole square lies within the border. */
    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2.0D;
        return pos.getX() >= centerX - half && pos.getX() + 1 <= centerX + half
                && pos.getZ() >= centerZ - half && pos.getZ() + 1 <= centerZ + half;
    }
}
