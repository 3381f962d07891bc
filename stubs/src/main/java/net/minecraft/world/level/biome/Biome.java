// Stand-in for Minecraft's Biome: what falls from its sky and the mobs it spawns (as its file gave
// them and as the biome modifiers left them). A biome file is read for has_precipitation and
// temperature (snow where it is cold); a list of biomes in a file is read as references by id,
// bound when the server loads its biomes.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Biome {
    public static final Codec<Biome> DIRECT_CODEC = Codec.of(value -> {
        if (!(value instanceof Map<?, ?> map) || !(map.get("has_precipitation") instanceof Boolean precipitation)) {
            return DataResult.error(() -> "No has_precipitation in " + value);
        }
        // Where it is cold (temperature under 0.15) what falls is snow.
        boolean cold = map.get("temperature") instanceof Number temperature && temperature.floatValue() < 0.15F;
        return DataResult.success(new Biome(!precipitation ? Precipitation.NONE : cold ? Precipitation.SNOW : Precipitation.RAIN));
    }, biome -> DataResult.success(biome.precipitation == Precipitation.SNOW
            ? Map.of("has_precipitation", true, "temperature", 0.0F)
            : Map.of("has_precipitation", biome.precipitation != Precipitation.NONE)));

    /** One id or a list of ids, each a reference into the biome registry (one reference per id). */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = Codec.of(value -> {
        List<?> ids = value instanceof List<?> list ? list : List.of(value);
        List<Holder<Biome>> holders = new ArrayList<>();
        Map<String, Holder<Biome>> byId = new HashMap<>();
        for (Object id : ids) {
            if (!(id instanceof String name)) {
                return DataResult.error(() -> "Not a biome id: " + id);
            }
            holders.add(byId.computeIfAbsent(name, key ->
                    Holder.Reference.createStandAlone(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(key)))));
        }
        return DataResult.success(HolderSet.direct(holders));
    }, set -> DataResult.success(set.stream()
            .map(holder -> (Object) holder.unwrapKey().orElseThrow().location().toString()).toList()));

    private final Precipitation precipitation;
    private final ModifiableBiomeInfo modifiableBiomeInfo =
            new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(MobSpawnSettings.EMPTY));

    public Biome(Precipitation precipitation) {
        this.precipitation = precipitation;
    }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        return precipitation;
    }

    public MobSpawnSettings getMobSettings() {
        return modifiableBiomeInfo.get().mobSpawnSettings();
    }

    public ModifiableBiomeInfo modifiableBiomeInfo() {
        return modifiableBiomeInfo;
    }

    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }
}
