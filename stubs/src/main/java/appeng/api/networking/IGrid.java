// Stand-in for AE2's IGrid: a plain grid of nodes; it pushes a pattern through the first node whose
// crafting provider offers that pattern and takes it (AE2's crafting CPUs do this step).
package appeng.api.networking;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.KeyCounter;

public interface IGrid {
    Iterable<IGridNode> getNodes();

    default boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) {
        for (IGridNode node : getNodes()) {
            ICraftingProvider provider = node.getService(ICraftingProvider.class);
            if (provider != null && provider.getAvailablePatterns().contains(pattern)
                    && provider.pushPattern(pattern, inputs)) {
                return true;
            }
        }
        return false;
    }
}
