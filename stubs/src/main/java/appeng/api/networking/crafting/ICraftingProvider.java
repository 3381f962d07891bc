// Stand-in for AE2's ICraftingProvider: a grid service that offers patterns and takes pushed ones.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

import java.util.List;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();

    /** Sends the pattern's inputs on to a machine; false when nothing took them. */
    boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs);
}
