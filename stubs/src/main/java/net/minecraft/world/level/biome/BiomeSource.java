// Stand-in for Minecraft's BiomeSource: the biome at each quart position (4 blocks), and the
// biomes it may give. A file names a source by its type in the biome source registry.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class BiomeSource implements BiomeResolver {
    public static final Codec<BiomeSource> CODEC = Codec.dispatch("type",
            type -> BuiltInRegistries.BIOME_SOURCE.get(ResourceLocation.parse(type)),
            source -> BuiltInRegistries.BIOME_SOURCE.getKey(source.codec()).toString());

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public Set<Holder<Biome>> possibleBiomes() {
        return collectPossibleBiomes().collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
