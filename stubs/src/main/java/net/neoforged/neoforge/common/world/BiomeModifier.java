// Stand-in for NeoForge's BiomeModifier: changes a biome's settings when the server loads its
// biomes, phase by phase; biome modifier files name the codec of one by their type.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface BiomeModifier {
    /** A modifier file: its type names a serializer, whose codec reads the rest. */
    Codec<BiomeModifier> DIRECT_CODEC = Codec.dispatch("type",
            type -> NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(type)),
            modifier -> NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.getKey(modifier.codec()).toString());

    void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder);

    MapCodec<? extends BiomeModifier> codec();

    enum Phase {
        BEFORE_EVERYTHING,
        ADD,
        REMOVE,
        MODIFY,
        AFTER_EVERYTHING
    }
}
