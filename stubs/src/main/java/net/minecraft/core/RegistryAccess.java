// Stand-in for Minecraft's RegistryAccess: hands out the built-in registries.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
