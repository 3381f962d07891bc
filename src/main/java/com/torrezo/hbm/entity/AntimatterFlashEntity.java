/*
 * The brief burst of light of an antimatter blast: it stands where the blast went off, its age
 * counts its ticks and its scale sets how far the burst reaches.
 */
package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AntimatterFlashEntity extends Entity {
    private float scale = 1.0F;

    public AntimatterFlashEntity(EntityType<? extends AntimatterFlashEntity> type, Level level) {
        super(type, level);
    }

    public float scale() {
        return scale;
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
}
