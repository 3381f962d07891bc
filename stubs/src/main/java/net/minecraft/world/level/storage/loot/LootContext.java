// Stand-in for Minecraft's LootContext: a roll's parameters and random source.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public final class LootContext {
    private final LootParams params;
    private final RandomSource random;

    /**
     * Public here; Minecraft makes a LootContext through LootContext.Builder.
     */
    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return random;
    }
}
