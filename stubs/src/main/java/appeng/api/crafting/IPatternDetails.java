// Stand-in for AE2's IPatternDetails: a decoded pattern, its input slots and its outputs.
package appeng.api.crafting;

import appeng.api.stacks.GenericStack;

import java.util.List;

public interface IPatternDetails {
    IInput[] getInputs();

    List<GenericStack> getOutputs();

    /** One input slot: the stacks that may fill it, each taken multiplier times. */
    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();
    }
}
