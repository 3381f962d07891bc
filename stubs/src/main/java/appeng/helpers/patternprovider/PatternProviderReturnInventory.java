// Stand-in for AE2's PatternProviderReturnInventory: the slots where machines hand back what a pushed
// pattern returns, each holding up to one stack of one key; a change tells the listener.
package appeng.helpers.patternprovider;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.MEStorage;

import javax.annotation.Nullable;

public final class PatternProviderReturnInventory implements MEStorage {
    public static final int NUMBER_OF_SLOTS = 9;

    private final GenericStack[] stacks = new GenericStack[NUMBER_OF_SLOTS];
    private final Runnable listener;

    public PatternProviderReturnInventory(Runnable listener) {
        this.listener = listener;
    }

    public int size() {
        return stacks.length;
    }

    @Nullable
    public GenericStack getStack(int slot) {
        return stacks[slot];
    }

    public void setStack(int slot, @Nullable GenericStack stack) {
        stacks[slot] = stack;
        listener.run();
    }

    /** True while some slot has room left. */
    public boolean canInsert() {
        for (GenericStack stack : stacks) {
            if (stack == null || stack.amount() < maxAmount(stack.what())) {
                return true;
            }
        }
        return false;
    }

    /** A slot takes a key when it is empty or already holds that key. */
    public boolean isAllowedIn(int slot, AEKey what) {
        return stacks[slot] == null || stacks[slot].what().equals(what);
    }

    /** Puts up to amount of the key into the slot and returns how much fitted (SIMULATE changes nothing). */
    public long insert(int slot, AEKey what, long amount, Actionable mode) {
        if (what == null || amount <= 0 || !isAllowedIn(slot, what)) {
            return 0;
        }
        long held = stacks[slot] == null ? 0 : stacks[slot].amount();
        long inserted = Math.min(amount, maxAmount(what) - held);
        if (inserted > 0 && mode == Actionable.MODULATE) {
            setStack(slot, new GenericStack(what, held + inserted));
        }
        return Math.max(0, inserted);
    }

    private static long maxAmount(AEKey what) {
        return what instanceof AEItemKey item ? item.getMaxStackSize() : 64;
    }
}
