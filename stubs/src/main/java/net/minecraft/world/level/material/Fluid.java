// Stand-in for Minecraft's Fluid: a kind of fluid, known by its registry entry, and the block that
// holds it in the world. What the host leaves to each kind of fluid is abstract here too.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public abstract Item getBucket();

    protected abstract boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid,
                                                 Direction direction);

    protected abstract Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state);

    public abstract int getTickDelay(LevelReader level);

    protected abstract float getExplosionResistance();

    public abstract float getHeight(FluidState state, BlockGetter level, BlockPos pos);

    public abstract float getOwnHeight(FluidState state);

    protected abstract BlockState createLegacyBlock(FluidState state);

    public abstract boolean isSource(FluidState state);

    public abstract int getAmount(FluidState state);

    public abstract VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos);

    /** NeoForge's addition: the type that the fluid's forms share. */
    public abstract FluidType getFluidType();

    /** Whether the other is this fluid. */
    public boolean isSame(Fluid other) {
        return other == this;
    }
}
