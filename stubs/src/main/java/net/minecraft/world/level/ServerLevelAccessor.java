// Stand-in for Minecraft's ServerLevelAccessor: a view of a server level, maybe during generation.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
