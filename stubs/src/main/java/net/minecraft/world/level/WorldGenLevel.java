// Stand-in for Minecraft's WorldGenLevel: a level as world generation sees it.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface WorldGenLevel extends ServerLevelAccessor {
    RegistryAccess registryAccess();
}
