// Stand-in for Minecraft's Explosion: a blast at a point that destroys the blocks within its
// radius (every non-air block whose centre lies inside, blast resistance not counted).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean destroysBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean destroysBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.destroysBlocks = destroysBlocks;
    }

    /** Collects the blocks the blast reaches. */
    public void explode() {
        if (!destroysBlocks) {
            return;
        }
        int reach = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    double ox = pos.getX() + 0.5D - x;
                    double oy = pos.getY() + 0.5D - y;
                    double oz = pos.getZ() + 0.5D - z;
                    if (ox * ox + oy * oy + oz * oz <= radius * radius && !level.getBlockState(pos).isAir()) {
                        toBlow.add(pos);
                    }
                }
            }
        }
    }

    /** Destroys what is left to blow. */
    public void finalizeExplosion() {
        for (BlockPos pos : toBlow) {
            level.removeBlock(pos, false);
        }
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }
}
