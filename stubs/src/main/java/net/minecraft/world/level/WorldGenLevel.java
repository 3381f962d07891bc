// Stand-in for Minecraft's WorldGenLevel: a server level, or the part of one being generated, with its world seed and registries.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();

    RegistryAccess registryAccess();
}
