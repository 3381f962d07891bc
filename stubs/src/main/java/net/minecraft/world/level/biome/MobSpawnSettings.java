// Stand-in for Minecraft's MobSpawnSettings: the mobs a biome spawns, by category, with their
// weights and group sizes.
package net.minecraft.world.level.biome;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new Builder().build();

    private final Map<MobCategory, List<SpawnerData>> spawners;

    private MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        this.spawners = spawners;
    }

    /**
     * This stub hands back a plain list and keeps only the spawners, while Minecraft gives a
     * WeightedRandomList and also keeps a creature spawn probability and spawn costs.
     */
    public List<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, List.of());
    }

    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
    }

    public static class Builder {
        private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

        public static Builder copyOf(MobSpawnSettings settings) {
            Builder builder = new Builder();
            settings.spawners.forEach((category, list) -> builder.spawners.put(category, new ArrayList<>(list)));
            return builder;
        }

        public Builder addSpawn(MobCategory category, SpawnerData data) {
            spawners.computeIfAbsent(category, key -> new ArrayList<>()).add(data);
            return this;
        }

        public List<SpawnerData> getSpawner(MobCategory category) {
            return spawners.computeIfAbsent(category, key -> new ArrayList<>());
        }

        public MobSpawnSettings build() {
            Map<MobCategory, List<SpawnerData>> copy = new EnumMap<>(MobCategory.class);
            spawners.forEach((category, list) -> copy.put(category, List.copyOf(list)));
            return new MobSpawnSettings(copy);
        }
    }
}
