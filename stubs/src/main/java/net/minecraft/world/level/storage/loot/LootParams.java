// Stand-in for Minecraft's LootParams: the level and the named parameters of a roll.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import java.util.HashMap;
import java.util.Map;

public final class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> parameters;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> parameters) {
        this.level = level;
        this.parameters = parameters;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        /** The parameter's value, or null when the roll was not given it. */
        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> parameter) {
            return (T) parameters.get(parameter);
        }

        public <T> Builder withParameter(LootContextParam<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }

        /**
         * Ignores the set, unlike Minecraft, which throws when a required parameter is missing or
         * a parameter outside the set was given.
         */
        public LootParams create(LootContextParamSet set) {
            return new LootParams(level, Map.copyOf(parameters));
        }
    }
}
