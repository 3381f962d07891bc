// Stand-in for AE2's ICraftingMachine: a machine that takes a pattern's inputs pushed into it.
package appeng.api.implementations.blockentities;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

import net.minecraft.core.Direction;

public interface ICraftingMachine {
    PatternContainerGroup getCraftingMachineInfo();

    /** Takes the inputs (one counter per pattern input) and starts the pattern; false refuses it. */
    boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs, Direction side);

    /** Whether the machine would take a pattern now. */
    boolean acceptsPlans();
}
