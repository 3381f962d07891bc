// Stand-in for Minecraft's Holder: a reference to a registry value; a registry's holders know
// their key, direct ones none.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** A holder made straight from a value stands in no tag. */
    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }

    default boolean is(ResourceKey<T> key) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registry entry's holder: equal to another holder of the same key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }
    }
}
