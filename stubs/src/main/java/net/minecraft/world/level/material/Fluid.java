// Stand-in for Minecraft's Fluid: a kind of fluid, known by its registry entry.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private final FluidState defaultFluidState = new FluidState(this);

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }
}
