/*
 * The pulses a running nuke sends out each tick while its blast is still spreading: the blast
 * hurts living things within its radius, harder toward the centre, and a solinium blast instead
 * leaves radiation in the chunks its radius covers, most at the centre.
 */
package com.torrezo.hbm.explosion;

import com.torrezo.hbm.radiation.ChunkRadiationData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NukeExplosionManager {
    /** Damage at the very centre of a blast pulse; it falls off linearly to 0 at the radius. */
    private static final float BLAST_PULSE_DAMAGE = 20.0F;
    /** Radiation a solinium pulse adds to the centre chunk; chunks further out get less. */
    private static final double SOLINIUM_PULSE_RADIATION = 10.0D;

    private NukeExplosionManager() {
    }

    public static void applySpecialBlastDamagePulse(ServerLevel level, Vec3 center, int radius) {
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, new AABB(center.x, center.y, center.z,
                center.x, center.y, center.z).inflate(radius))) {
            double distance = Math.sqrt(living.distanceToSqr(center));
            if (distance < radius) {
                living.hurt(level.damageSources().explosion(null, null), (float) (BLAST_PULSE_DAMAGE * (1.0D - distance / radius)));
            }
        }
    }

    /** Each chunk with a column within the radius gets radiation, falling off with that distance. */
    public static void applySoliniumRadiationPulse(ServerLevel level, Vec3 center, int radius) {
        ChunkRadiationData radiation = ChunkRadiationData.get(level);
        int minChunkX = (int) Math.floor((center.x - radius) / 16.0D);
        int maxChunkX = (int) Math.floor((center.x + radius) / 16.0D);
        int minChunkZ = (int) Math.floor((center.z - radius) / 16.0D);
        int maxChunkZ = (int) Math.floor((center.z + radius) / 16.0D);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // The chunk's nearest column to the centre decides its share.
                double nearestX = Math.max(chunkX * 16.0D, Math.min(center.x, chunkX * 16.0D + 15.0D));
                double nearestZ = Math.max(chunkZ * 16.0D, Math.min(center.z, chunkZ * 16.0D + 15.0D));
                double distance = Math.sqrt((nearestX - center.x) * (nearestX - center.x) + (nearestZ - center.z) * (nearestZ - center.z));
                if (distance < radius) {
                    radiation.incrementRadiation(BlockPos.containing(nearestX, center.y, nearestZ),
                            SOLINIUM_PULSE_RADIATION * (1.0D - distance / radius));
                }
            }
        }
    }
}
