// Stand-in for Minecraft's HolderLookup: holders of a registry's entries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {
        };

        /**
         * The lookup of a registry. The stand-in's data-driven registries (enchantments) hold no
         * entries, so every holder handed out stays unbound.
         */
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registry) {
            return Holder.Reference::createStandAlone;
        }
    }

    interface RegistryLookup<T> {
        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}
