// Stand-in for Minecraft's Attribute: a property of living entities, with its default value and
// the range values are clamped to.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue, double min, double max) {
    public double sanitizeValue(double value) {
        return Math.max(min, Math.min(max, value));
    }
}
