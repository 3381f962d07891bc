package com.torrezo.hbm.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Effects shared by the old projectiles and war machines.
 */
public final class LegacyProjectileUtil {
    private LegacyProjectileUtil() {
    }

    /**
     * Sends count explosion puffs to the clients, scattered up to spread blocks around the point
     * on each axis and moving at up to speed. Only a server level sends; on a client nothing
     * happens.
     */
    public static void sendSmallExplosionEffect(Level level, Vec3 position, int count, float spread, float speed) {
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.EXPLOSION, position.x, position.y, position.z,
                    count, spread, spread, spread, speed);
        }
    }
}
