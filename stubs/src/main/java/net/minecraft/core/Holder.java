// Stand-in for Minecraft's Holder: a reference to a registry value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    /** A holder made straight from a value stands in no tag. */
    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
