/*
 * The precision laser satellite's shot: a beam that comes down at one point and explodes there.
 * The satellite builds it at the point, calls explode and adds it to the level; on its next tick
 * it explodes there and is gone. How the beam is drawn belongs to the explosions.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OrbitalLaserEntity extends Entity {
    private static final float BLAST_RADIUS = 2.0F;
    private boolean exploded;

    public OrbitalLaserEntity(EntityType<? extends OrbitalLaserEntity> type, Level level) {
        super(type, level);
    }

    public OrbitalLaserEntity(Level level, double x, double y, double z) {
        this(HbmEntityTypes.ORBITAL_LASER.get(), level);
        setPos(x, y, z);
    }

    /** Sets the shot off at its point. */
    public void explode() {
        exploded = true;
    }

    public boolean exploded() {
        return exploded;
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

    /** Once set off, explodes at its point and is removed. */
    @Override
    public void tick() {
        super.tick();
        if (exploded && !level().isClientSide()) {
            level().explode(this, getX(), getY(), getZ(), BLAST_RADIUS, false, Level.ExplosionInteraction.TNT);
            discard();
        }
    }
}
