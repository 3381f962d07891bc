// Stand-in for NeoForge's IFluidHandlerItem: the fluid handler of an item stack, which may turn
// the stack into another container as it fills or drains.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
