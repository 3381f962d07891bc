// Stand-in for NeoForge's ModifiableBiomeInfo: a biome's settings as its file gave them, and as the
// biome modifiers left them. Modifiers always start again from the original settings, so applying
// them twice gives what applying them once gives.
package net.neoforged.neoforge.common.world;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

import java.util.List;

public final class ModifiableBiomeInfo {
    private final BiomeInfo originalBiomeInfo;
    private BiomeInfo modifiedBiomeInfo;

    public ModifiableBiomeInfo(BiomeInfo originalBiomeInfo) {
        this.originalBiomeInfo = originalBiomeInfo;
    }

    /** The modified settings once modifiers ran, the original ones before. */
    public BiomeInfo get() {
        return modifiedBiomeInfo == null ? originalBiomeInfo : modifiedBiomeInfo;
    }

    public void applyBiomeModifiers(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(originalBiomeInfo);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : modifiers) {
                modifier.modify(biome, phase, builder);
            }
        }
        modifiedBiomeInfo = builder.build();
    }

    public record BiomeInfo(MobSpawnSettings mobSpawnSettings) {
        public static final class Builder {
            private final MobSpawnSettings.Builder mobSpawnSettings;

            private Builder(MobSpawnSettings.Builder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public static Builder copyOf(BiomeInfo original) {
                return new Builder(MobSpawnSettings.Builder.copyOf(original.mobSpawnSettings()));
            }

            public MobSpawnSettings.Builder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }
        }
    }
}
