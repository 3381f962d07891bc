/*
 * Effects that turrets and machines leave in the world as they fire or kill. spawnMaxwellGib bursts
 * the body of a killed entity into a cloud of gore across its size, seen by the players watching the
 * server level: red blood dust, or smoke when the body was charred (as a beam leaves it).
 */
package com.torrezo.hbm.blockentity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public final class TurretCasingEffects {
    private static final int GIB_PARTICLES = 20;
    private static final DustParticleOptions BLOOD = new DustParticleOptions(new Vector3f(0.6F, 0.0F, 0.0F), 1.5F);

    private TurretCasingEffects() {
    }

    /** Only the server sends the burst; on a client level nothing happens. */
    public static void spawnMaxwellGib(Level level, LivingEntity victim, boolean charred) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        double halfWidth = victim.getBbWidth() / 2.0D;
        double halfHeight = victim.getBbHeight() / 2.0D;
        if (charred) {
            serverLevel.sendParticles(ParticleTypes.SMOKE, victim.getX(), victim.getY() + halfHeight, victim.getZ(),
                    GIB_PARTICLES, halfWidth, halfHeight, halfWidth, 0.05D);
        } else {
            serverLevel.sendParticles(BLOOD, victim.getX(), victim.getY() + halfHeight, victim.getZ(),
                    GIB_PARTICLES, halfWidth, halfHeight, halfWidth, 0.05D);
        }
    }
}
