// Stand-in for JEI's IIngredientAcceptor: takes the stacks (items or fluids) a slot cycles through.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    THIS addItemStack(ItemStack itemStack);

    THIS addItemStacks(List<ItemStack> itemStacks);

    THIS addFluidStack(Fluid fluid, long amount);
}
