// Stand-in for Minecraft's WorldGenLevel: the view of a server level that decoration writes
// through, with its seed, registries, heights and light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends ServerLevelAccessor, LevelHeightAccessor {
    long getSeed();

    /** One above the highest block of the column that the heightmap type counts. */
    int getHeight(Heightmap.Types type, int x, int z);

    int getBrightness(LightLayer layer, BlockPos pos);

    RandomSource getRandom();

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    RegistryAccess registryAccess();
}
