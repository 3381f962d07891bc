// Stand-in for Minecraft's RegistryAccess: hands out the built-in registries; a HolderLookup.Provider.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
