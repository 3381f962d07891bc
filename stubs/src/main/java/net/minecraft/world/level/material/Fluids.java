// Stand-in for Minecraft's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water", () -> net.minecraft.world.level.block.Blocks.WATER);
    public static final Fluid LAVA = register("lava", () -> net.minecraft.world.level.block.Blocks.LAVA);

    private Fluids() {
    }

    private static Fluid register(String name) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("minecraft", name), new Fluid() {
        });
    }

    /** A fluid whose block is the given vanilla liquid block. */
    private static Fluid register(String name, java.util.function.Supplier<net.minecraft.world.level.block.Block> block) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("minecraft", name), new Fluid() {
            @Override
            protected net.minecraft.world.level.block.state.BlockState createLegacyBlock(FluidState state) {
                return block.get().defaultBlockState();
            }
        });
    }
}
