// Stand-in for Minecraft's Fluid: a kind of fluid, known by its registry entry, and the block that
// holds it in the world (air for a fluid without one).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }

    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    /** Whether the other is this fluid; the stand-in has no flowing forms. */
    public boolean isSame(Fluid other) {
        return other == this;
    }
}
