// Stand-in for Minecraft's RegistryAccess: hands out the built-in registries; a HolderLookup.Provider.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
    /** The registries that data packs fill (worldgen and the like), one set for the whole stand-in. */
    java.util.Map<net.minecraft.resources.ResourceKey<?>, Registry<?>> DATA_REGISTRIES = new java.util.concurrent.ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    default <T> Registry<T> registryOrThrow(net.minecraft.resources.ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> builtIn = net.minecraft.core.registries.BuiltInRegistries.REGISTRIES.get(key);
        return (Registry<T>) (builtIn != null ? builtIn
                : DATA_REGISTRIES.computeIfAbsent(key, missing -> new Registry<>((net.minecraft.resources.ResourceKey<Registry<Object>>) missing)));
    }

    /** Binds a tag read from tags/<registry path>/... to the registry with the longest matching path. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default void bindTags(String path, String namespace, java.util.Collection<net.minecraft.resources.ResourceLocation> ids) {
        java.util.Set<net.minecraft.resources.ResourceKey<?>> keys = new java.util.HashSet<>(net.minecraft.core.registries.BuiltInRegistries.REGISTRIES.keySet());
        keys.add(net.minecraft.core.registries.Registries.PLACED_FEATURE);
        keys.add(net.minecraft.core.registries.Registries.STRUCTURE);
        net.minecraft.resources.ResourceKey<?> best = null;
        for (net.minecraft.resources.ResourceKey<?> key : keys) {
            String registryPath = key.location().getPath() + "/";
            if (path.startsWith(registryPath) && (best == null || registryPath.length() > best.location().getPath().length() + 1)) {
                best = key;
            }
        }
        if (best != null) {
            registryOrThrow((net.minecraft.resources.ResourceKey) best).bindTag(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                    namespace, path.substring(best.location().getPath().length() + 1)), ids);
        }
    }
}
