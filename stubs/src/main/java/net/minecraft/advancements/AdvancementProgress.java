// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> remaining;

    public AdvancementProgress(Advancement advancement) {
        this.remaining = new LinkedHashSet<>(advancement.criteria());
    }

    public Iterable<String> getRemainingCriteria() {
        return Set.copyOf(remaining);
    }

    /** Meets the criterion; false when it was met already or the advancement has no such one. */
    public boolean grantProgress(String criterion) {
        return remaining.remove(criterion);
    }

    public boolean isDone() {
        return remaining.isEmpty();
    }
}
