// Stand-in for Minecraft's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", () -> Blocks.AIR);
    public static final FlowingFluid WATER = register("water", () -> Blocks.WATER);
    public static final FlowingFluid LAVA = register("lava", () -> Blocks.LAVA);

    private Fluids() {
    }

    /** A fluid whose block is the given vanilla block. */
    private static FlowingFluid register(String name, Supplier<Block> block) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("minecraft", name),
                new VanillaFluid(block));
    }

    /** The stand-in's vanilla fluids have one form each, the full one (none for empty). */
    private static final class VanillaFluid extends FlowingFluid {
        private final Supplier<Block> block;
        private final FluidType type = new FluidType(FluidType.Properties.create());

        private VanillaFluid(Supplier<Block> block) {
            this.block = block;
        }

        @Override
        public Fluid getFlowing() {
            return this;
        }

        @Override
        public Fluid getSource() {
            return this;
        }

        @Override
        protected boolean canConvertToSource(Level level) {
            return false;
        }

        @Override
        protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
        }

        @Override
        protected int getSlopeFindDistance(LevelReader level) {
            return 4;
        }

        @Override
        protected int getDropOff(LevelReader level) {
            return 1;
        }

        @Override
        public Item getBucket() {
            return Items.AIR;
        }

        @Override
        protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid,
                                            Direction direction) {
            return false;
        }

        @Override
        public int getTickDelay(LevelReader level) {
            return 5;
        }

        @Override
        protected float getExplosionResistance() {
            return 100.0F;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            return block.get().defaultBlockState();
        }

        @Override
        public boolean isSource(FluidState state) {
            return !state.isEmpty();
        }

        @Override
        public int getAmount(FluidState state) {
            return state.isEmpty() ? 0 : 8;
        }

        @Override
        public FluidType getFluidType() {
            return type;
        }
    }
}
