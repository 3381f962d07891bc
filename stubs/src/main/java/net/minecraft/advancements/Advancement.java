// Stand-in for Minecraft's Advancement: the stand-in keeps only the names of its criteria.
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(Set<String> criteria) {
}
