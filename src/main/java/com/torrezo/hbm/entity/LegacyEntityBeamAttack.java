/*
 * Fires an instant hitscan beam from an origin toward a destination. The beam first finds the
 * nearest block along the line, then the nearest pickable entity before that point, damages the
 * entity, and draws spark particles along the final path.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class LegacyEntityBeamAttack {
    private LegacyEntityBeamAttack() {
    }

    static void fire(ServerLevel level, Entity owner, Vec3 origin, Vec3 destination,
            double range, float damage, boolean incendiary) {
        Vec3 delta = destination.subtract(origin);
        // The method does nothing when origin and destination coincide, because there is no
        // direction to normalize.
        if (delta.lengthSqr() < 1.0E-8) {
            return;
        }
        // The beam always reaches the full range along the direction, so the destination sets only
        // the aim, not the length.
        Vec3 end = origin.add(delta.normalize().scale(range));
        HitResult block = level.clip(new ClipContext(origin, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        Vec3 impact = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        // effectively final copy for use inside the lambda below
        Vec3 entityClipEnd = impact;
        // The search box covers the whole segment plus one block, so entities at the edge of the
        // path are considered.
        AABB bounds = new AABB(origin, impact).inflate(1.0);
        Optional<Hit> entityHit = level.getEntities(owner, bounds, Entity::isAlive).stream()
                .filter(Entity::isPickable)
                .map(entity -> entity.getBoundingBox().inflate(0.3)
                        .clip(origin, entityClipEnd)
                        .map(hitPoint -> new Hit(entity, hitPoint)))
                .flatMap(Optional::stream)
                .min(Comparator.comparingDouble(hit -> origin.distanceToSqr(hit.point())));
        if (entityHit.isPresent()) {
            Entity target = entityHit.get().entity();
            // The owner is passed as both the direct and the causing entity. Fire is applied only
            // if the hurt call reports that damage was dealt.
            if (target.hurt(level.damageSources().indirectMagic(owner, owner), damage)
                    && incendiary) {
                target.setRemainingFireTicks(100);
            }
            impact = entityHit.get().point();
        }

        // One particle per two blocks, at least one; the inclusive loop adds an endpoint, so a
        // 9-block beam gives 4 steps and 5 sparks.
        int particles = Math.max(1, (int) (origin.distanceTo(impact) / 2.0));
        for (int index = 0; index <= particles; index++) {
            Vec3 point = origin.lerp(impact, index / (double) particles);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
        if (owner instanceof LivingEntity living) {
            living.playSound(HbmSoundEvents.ENTITY_UFO_BEAM.get(), 2.0F, 1.0F);
        } else {
            level.playSound(null, origin.x, origin.y, origin.z,
                    HbmSoundEvents.ENTITY_UFO_BEAM.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        }
    }

    /**
     * Pairs an entity with the point where the beam segment enters its enlarged box.
     */
    private record Hit(Entity entity, Vec3 point) {
    }
}
