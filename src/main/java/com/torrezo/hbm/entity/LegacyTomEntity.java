/*
 * Tom, the Horizons satellite's payload: a body sent down on a column from the top of the world.
 * spawn puts it above the centre of the target column; it falls, and where it meets the ground it
 * starts its crater there (LegacyTomExplosionData) and is gone.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.explosion.LegacyTomExplosionData;
import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class LegacyTomEntity extends Entity {
    /** Blocks fallen a tick. */
    private static final double FALL_SPEED = 4.0D;
    /** The crater's radius: its rim, raised about 500 blocks out, has faded by then. */
    private static final int CRATER_RADIUS = 600;

    public LegacyTomEntity(EntityType<? extends LegacyTomEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    /** Adds a Tom at the top build height above the centre of column x, z. */
    public static LegacyTomEntity spawn(ServerLevel level, int x, int z) {
        LegacyTomEntity tom = new LegacyTomEntity(HbmEntityTypes.LEGACY_TOM.get(), level);
        tom.setPos(x + 0.5D, level.getMaxBuildHeight(), z + 0.5D);
        level.addFreshEntity(tom);
        return tom;
    }

    /** Falls; on reaching the top of its column it schedules the crater there and is removed. */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, blockPosition().getX(), blockPosition().getZ());
        setPos(getX(), Math.max(ground, getY() - FALL_SPEED), getZ());
        if (getY() <= ground) {
            LegacyTomExplosionData.schedule(level, getX(), getY(), getZ(), CRATER_RADIUS);
            discard();
        }
    }
}
