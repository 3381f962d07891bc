// Stand-in for Minecraft's DataComponentMap: the components of a stack, read-only, written out as text in a fixed order.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentMap(Map<DataComponentType<?>, Object> values) {
    public DataComponentMap {
        values = Map.copyOf(values);
    }

    @Override
    public String toString() {
        return values.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).sorted()
                .collect(java.util.stream.Collectors.joining(", ", "{", "}"));
    }
}
