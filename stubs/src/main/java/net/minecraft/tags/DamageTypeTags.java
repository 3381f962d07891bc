// Stand-in for Minecraft's DamageTypeTags: the vanilla damage type tags the mod asks about, each
// holding the vanilla damage types of its data pack file.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

import java.util.Map;
import java.util.Set;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = create("is_fire");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile");
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion");
    /**
     * Fixed sets, smaller than the vanilla tag files: Minecraft's is_fire also holds hot_floor,
     * and is_projectile also holds trident.
     */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            IS_FIRE, Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA),
            IS_PROJECTILE, Set.of(DamageTypes.ARROW, DamageTypes.MOB_PROJECTILE),
            IS_EXPLOSION, Set.of(DamageTypes.EXPLOSION));

    private DamageTypeTags() {
    }

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
