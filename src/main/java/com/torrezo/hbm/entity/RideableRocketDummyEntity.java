/*
 * Defines an invulnerable, gravity-free helper entity with a fixed 4 by 2.5 box that follows a
 * RideableRocketEntity, so the rocket can be clicked and hit. Interactions and damage on it go to
 * the parent rocket. The server holds the parent reference directly and removes the helper once
 * the parent is gone. Clients find the parent through a synced entity id. The helper is never
 * saved and removes itself if loaded.
 */
package com.torrezo.hbm.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class RideableRocketDummyEntity extends Entity {
    /**
     * Holds the parent's entity id; the default 0 means no parent is known yet.
     */
    private static final EntityDataAccessor<Integer> PARENT_ID = SynchedEntityData.defineId(RideableRocketDummyEntity.class, EntityDataSerializers.INT);

    @Nullable
    private RideableRocketEntity parent;

    public RideableRocketDummyEntity(EntityType<? extends RideableRocketDummyEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.noPhysics = true;
        this.setInvulnerable(true);
    }

    public RideableRocketDummyEntity(EntityType<? extends RideableRocketDummyEntity> type, Level level, RideableRocketEntity parent) {
        this(type, level);
        this.parent = parent;
        this.entityData.set(PARENT_ID, parent.getId());
        // The box bottom sits 5 blocks below the parent's top, but never below its feet: height 8
        // gives Y+3, height 3 gives Y+0.
        this.setPos(parent.getX(), parent.getY() + Math.max(0.0D, parent.getBbHeight() - 5.0D), parent.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(PARENT_ID, 0);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(4.0F, 2.5F);
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide) {
            // If the parent is not yet loaded on the client, the lookup is retried on the next
            // tick.
            if (this.parent == null && this.entityData.get(PARENT_ID) != 0) {
                Entity entity = this.level().getEntity(this.entityData.get(PARENT_ID));
                if (entity instanceof RideableRocketEntity rocket) {
                    this.parent = rocket;
                }
            }
        } else if (this.parent == null || this.parent.isRemoved()) {
            this.discard();
            return;
        }

        if (this.parent != null && !this.parent.isRemoved()) {
            this.setPos(this.parent.getX(), this.parent.getY() + Math.max(0.0D, this.parent.getBbHeight() - 5.0D), this.parent.getZ());
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // With no parent, the click passes through.
        return this.parent == null ? InteractionResult.PASS : this.parent.interact(player, hand);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // With no parent, damage is refused.
        return this.parent != null && this.parent.hurt(source, amount);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A dummy read from save data removes itself.
        this.discard();
    }

    // The dummy is never written to disk; the parent rocket recreates it.
    @Override
    public boolean save(CompoundTag tag) {
        return false;
    }
}
