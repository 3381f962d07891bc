// Stand-in for Minecraft's WorldGenRegion: the part of a server level that is being generated. In
// a generated level it reads and writes the chunks as they stand, without generating them further
// than their terrain (a block entity's block gets its block entity); in any other it passes through
// to the level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public long getSeed() {
        return level.getSeed();
    }

    @Override
    public net.minecraft.core.RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.generates() ? level.terrainChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos) : level.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return level.getBlockEntity(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!level.generates()) {
            return level.setBlock(pos, state, flags);
        }
        if (level.terrainChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state, false) == null) {
            return false;
        }
        // A block with a block entity gets a new one there; any other takes away the one there was.
        BlockEntity blockEntity = state.getBlock() instanceof EntityBlock block ? block.newBlockEntity(pos.immutable(), state) : null;
        if (blockEntity != null) {
            level.setBlockEntity(blockEntity);
        } else {
            level.removeBlockEntity(pos);
        }
        return true;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return level.generates() ? level.terrainChunk(x >> 4, z >> 4).getHeight(type, x, z) : level.getHeight(type, x, z);
    }

    /** Sky light reaches a position with nothing but air above it in its column. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer != LightLayer.SKY) {
            return 0;
        }
        return getHeight(Heightmap.Types.WORLD_SURFACE_WG, pos.getX(), pos.getZ()) <= pos.getY() ? 15 : 0;
    }

    @Override
    public RandomSource getRandom() {
        return level.getRandom();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }
}
