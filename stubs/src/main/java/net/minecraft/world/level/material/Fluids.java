// Stand-in for Minecraft's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", () -> Blocks.AIR);
    public static final FlowingFluid WATER = register("water", () -> Blocks.WATER);
    public static final FlowingFluid LAVA = register("lava", () -> Blocks.LAVA);

    private Fluids() {
    }

    /** A fluid whose block is the given vanilla block. */
    private static FlowingFluid register(String name, Supplier<Block> block) {
        FluidType type = new FluidType(FluidType.Properties.create());
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("minecraft", name),
                new VanillaFluid(block, new BaseFlowingFluid.Properties(() -> type, null, null)));
    }

    /** The stand-in's vanilla fluids have one form each, the full one (none for empty). */
    private static final class VanillaFluid extends BaseFlowingFluid.Source {
        private final Supplier<Block> block;

        private VanillaFluid(Supplier<Block> block, BaseFlowingFluid.Properties properties) {
            super(properties);
            this.block = block;
        }

        /**
         * Returns this same fluid, unlike Minecraft, where water's and lava's getFlowing gives a
         * separate flowing fluid, FLOWING_WATER or FLOWING_LAVA.
         */
        @Override
        public Fluid getFlowing() {
            return this;
        }

        @Override
        public Fluid getSource() {
            return this;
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
    }
}
