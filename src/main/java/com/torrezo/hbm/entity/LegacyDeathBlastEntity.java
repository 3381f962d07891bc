/*
 * The death ray satellite's blast: it stands where the ray meets the ground, on the surface of the
 * target column, and on its first tick explodes there and is gone.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LegacyDeathBlastEntity extends Entity {
    private static final float BLAST_RADIUS = 8.0F;

    public LegacyDeathBlastEntity(EntityType<? extends LegacyDeathBlastEntity> type, Level level) {
        super(type, level);
    }

    public LegacyDeathBlastEntity(Level level, double x, double y, double z) {
        this(HbmEntityTypes.LEGACY_DEATH_BLAST.get(), level);
        setPos(x, y, z);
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

    /** Explodes at its point and is removed. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            level().explode(this, getX(), getY(), getZ(), BLAST_RADIUS, false, Level.ExplosionInteraction.TNT);
            discard();
        }
    }
}
