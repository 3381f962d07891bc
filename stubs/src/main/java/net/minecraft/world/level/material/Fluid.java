// Stand-in for Minecraft's Fluid: a kind of fluid, known by its registry entry.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /** Whether the other is this fluid; the stand-in has no flowing forms. */
    public boolean isSame(Fluid other) {
        return other == this;
    }
}
