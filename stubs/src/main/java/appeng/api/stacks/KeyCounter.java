// Stand-in for AE2's KeyCounter: amounts counted per key, in the order the keys were added.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import javax.annotation.Nullable;

public final class KeyCounter {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.addTo(key, amount);
    }

    public int size() {
        return amounts.size();
    }

    @Nullable
    public Object2LongMap.Entry<AEKey> getFirstEntry() {
        return amounts.isEmpty() ? null : amounts.object2LongEntrySet().iterator().next();
    }
}
