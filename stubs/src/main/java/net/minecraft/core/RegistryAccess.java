// Stand-in for Minecraft's RegistryAccess: hands out the registries a side knows (the server's
// data-driven ones); a HolderLookup.Provider.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Map;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };

    /** The registries that data packs fill (worldgen and the like), one set for the whole stand-in. */
    Map<ResourceKey<?>, Registry<?>> DATA_REGISTRIES = new java.util.concurrent.ConcurrentHashMap<>();

    /** The registry under the key: a built-in one, else the shared one that data packs fill. */
    @SuppressWarnings("unchecked")
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> builtIn = net.minecraft.core.registries.BuiltInRegistries.REGISTRIES.get(key);
        return (Registry<E>) (builtIn != null ? builtIn
                : DATA_REGISTRIES.computeIfAbsent(key, missing -> new Registry<>((ResourceKey<Registry<Object>>) missing)));
    }

    /** Binds a tag read from tags/<registry path>/... to the registry with the longest matching path. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default void bindTags(String path, String namespace, java.util.Collection<net.minecraft.resources.ResourceLocation> ids) {
        java.util.Set<ResourceKey<?>> keys = new java.util.HashSet<>(net.minecraft.core.registries.BuiltInRegistries.REGISTRIES.keySet());
        keys.add(net.minecraft.core.registries.Registries.PLACED_FEATURE);
        keys.add(net.minecraft.core.registries.Registries.STRUCTURE);
        keys.add(net.minecraft.core.registries.Registries.BIOME);
        ResourceKey<?> best = null;
        for (ResourceKey<?> key : keys) {
            String registryPath = key.location().getPath() + "/";
            if (path.startsWith(registryPath) && (best == null || registryPath.length() > best.location().getPath().length() + 1)) {
                best = key;
            }
        }
        if (best != null) {
            registryOrThrow((ResourceKey) best).bindTag(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                    namespace, path.substring(best.location().getPath().length() + 1)), ids);
        }
    }

    /** A fixed set of registries, by their keys; for any other key, the shared ones above. */
    record ImmutableRegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) implements RegistryAccess {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = registries.get(key);
            return registry != null ? (Registry<E>) registry : RegistryAccess.super.registryOrThrow(key);
        }
    }
}
