// Stand-in for Minecraft's DamageSources: makes the damage source of a damage type.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageSources {
    private static final ResourceKey<DamageType> ON_FIRE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("on_fire"));

    private static final ResourceKey<DamageType> EXPLOSION = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("explosion"));

    /** Caught in an explosion, maybe caused by an entity. */
    public DamageSource explosion(net.minecraft.world.entity.Entity cause, net.minecraft.world.entity.Entity attacker) {
        return source(EXPLOSION);
    }

    /** Burning while alight. */
    public DamageSource onFire() {
        return source(ON_FIRE);
    }

    public DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(type);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    /** Magic sent by the direct entity on behalf of the causing one. */
    public DamageSource indirectMagic(net.minecraft.world.entity.Entity direct, net.minecraft.world.entity.Entity causing) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource mobProjectile(net.minecraft.world.entity.Entity projectile, net.minecraft.world.entity.LivingEntity owner) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }
}
