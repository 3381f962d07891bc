/*
 * The mushroom cloud of a nuke: it stands where the blast went off, its age counts its ticks, and
 * each client marks on it once that its shock front has reached the player (didPlaySound) and
 * once that the screen shook for it (didShake).
 */
package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class NukeTorexEntity extends Entity {
    public boolean didPlaySound;
    public boolean didShake;

    public NukeTorexEntity(EntityType<? extends NukeTorexEntity> type, Level level) {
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
}
