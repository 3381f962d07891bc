// Stand-in for Minecraft's LiquidBlock: the block of a fluid's source; it holds the fluid and
// fills no solid face.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final java.util.function.Supplier<? extends Fluid> fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        this(() -> fluid, properties);
    }

    /** A block whose fluid is registered after it, resolved when first asked for. */
    public LiquidBlock(java.util.function.Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties.noOcclusion().noCollission().replaceable());
        this.fluid = fluid;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return fluid.get().defaultFluidState();
    }
}
