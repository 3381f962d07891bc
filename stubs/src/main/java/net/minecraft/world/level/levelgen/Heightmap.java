// Stand-in for Minecraft's Heightmap: which blocks count as the top of a column. The stand-in's
// chunks read heights from their blocks when asked, so there is nothing to prime.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.Set;
import java.util.function.Predicate;

public final class Heightmap {
    private Heightmap() {
    }

    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
    }

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        WORLD_SURFACE(state -> !state.isAir()),
        OCEAN_FLOOR_WG(BlockState::canOcclude),
        OCEAN_FLOOR(BlockState::canOcclude),
        MOTION_BLOCKING(state -> state.canOcclude() || !state.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES(state -> state.canOcclude() || !state.getFluidState().isEmpty());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        /** Whether the state stops the column: the height is one above the highest such block. */
        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
