// Stand-in for Minecraft's RegistryAccess: hands out the registries a side knows (the server's
// data-driven ones); a HolderLookup.Provider.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Map;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };

    /** The registry under the key; one this access lacks throws. */
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        throw new IllegalStateException("Missing registry: " + key.location());
    }

    /** A fixed set of registries, by their keys. */
    record ImmutableRegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) implements RegistryAccess {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = registries.get(key);
            if (registry == null) {
                throw new IllegalStateException("Missing registry: " + key.location());
            }
            return (Registry<E>) registry;
        }
    }
}
