// Stand-in for Minecraft's Holder: a reference to a registry value; a registry's holders know
// their key, direct ones none.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Objects;
import java.util.Optional;

public interface Holder<T> {
    T value();

    /** A holder made straight from a value stands in no tag. */
    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }

    /** The registry key of a reference; a direct holder has none. */
    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /**
     * A registry entry's holder, by key: its value is given or bound once the registry is loaded.
     * It equals another holder of the same key.
     */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> createStandAlone(ResourceKey<T> key) {
            return new Reference<>(key, null);
        }

        public ResourceKey<T> key() {
            return key;
        }

        public void bindValue(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value " + key);
            }
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Reference<?> reference && reference.key.equals(key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
