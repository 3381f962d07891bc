/*
 * The dispenser behaviours of the mod's items, registered by the start once at common setup. A
 * dispenser holding a filled fluid container pours the container's bucket of fluid into the fluid
 * handler of the block it faces; when that block takes all of it, the container is used up, and
 * otherwise the stack stays as it was. register returns how many items got a behaviour.
 */
package com.torrezo.hbm.handler;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.HbmFluidContainerItem;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class LegacyDispenserBehaviors {
    /** What a filled container holds: one bucket. */
    public static final int CONTAINER_MILLIBUCKETS = 1000;

    private LegacyDispenserBehaviors() {
    }

    public static int register() {
        int registered = 0;
        for (Item item : BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(ReinhardtsHBM.MOD_ID)).map(BuiltInRegistries.ITEM::get).toList()) {
            if (item instanceof HbmFluidContainerItem container && container.isFilledContainer()) {
                DispenserBlock.registerBehavior(item, LegacyDispenserBehaviors::pourContainer);
                registered++;
            }
        }
        ReinhardtsHBM.LOGGER.info("Registered {} dispenser behaviours", registered);
        return registered;
    }

    static ItemStack pourContainer(BlockSource source, ItemStack stack) {
        String variant = stack.get(LegacyItemComponents.VARIANT.get());
        HbmFluidDefinition fluid = variant == null ? HbmFluids.none() : HbmFluids.byName(variant).orElse(HbmFluids.none());
        if (fluid == HbmFluids.none()) {
            return stack;
        }
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        BlockPos target = source.pos().relative(facing);
        IFluidHandler handler = source.level().getCapability(Capabilities.FluidHandler.BLOCK, target, facing.getOpposite());
        FluidStack poured = HbmFluids.toNeoStack(fluid, CONTAINER_MILLIBUCKETS);
        if (handler == null || handler.fill(poured, IFluidHandler.FluidAction.SIMULATE) < CONTAINER_MILLIBUCKETS) {
            return stack;
        }
        handler.fill(poured, IFluidHandler.FluidAction.EXECUTE);
        stack.shrink(1);
        return stack;
    }
}
