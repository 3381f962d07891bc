// Stand-in for Minecraft's AttributeSupplier: the attributes a kind of entity has and their base
// values. Asking for one it lacks throws, as the host does.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return values.containsKey(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double value = values.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().descriptionId());
        }
        return value;
    }

    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        return new AttributeInstance(attribute, getBaseValue(attribute));
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        /** Adds the attribute at its default value. */
        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().defaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(Map.copyOf(values));
        }
    }
}
