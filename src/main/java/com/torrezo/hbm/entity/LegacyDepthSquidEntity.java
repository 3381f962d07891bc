package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Squid of the deep celestial oceans, in one of two synced variants (1 in 4 glowing). It swims
 * like a celestial fish; its tentacles beat on a cycle of about 31 ticks and its body pitches
 * with its vertical motion, both kept with their previous tick for the renderer.
 */
public final class LegacyDepthSquidEntity extends LegacyCelestialFishEntity {
    public enum Variant {
        DARK,
        GLOWING
    }

    private static final EntityDataAccessor<Byte> VARIANT =
            SynchedEntityData.defineId(LegacyDepthSquidEntity.class, EntityDataSerializers.BYTE);

    public float tentacleAngle;
    public float oldTentacleAngle;
    public float xBodyRot;
    public float xBodyRotO;
    private float tentacleMovement;

    public LegacyDepthSquidEntity(EntityType<? extends LegacyDepthSquidEntity> type, Level level) {
        super(type, level);
        if (!level.isClientSide) {
            entityData.set(VARIANT, (byte) (random.nextInt(4) == 0 ? Variant.GLOWING : Variant.DARK).ordinal());
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, (byte) 0);
    }

    public Variant getVariant() {
        return Variant.values()[Math.floorMod(entityData.get(VARIANT), Variant.values().length)];
    }

    @Override
    protected float watchDistance() {
        return 10.0F;
    }

    @Override
    public void tick() {
        super.tick();
        oldTentacleAngle = tentacleAngle;
        xBodyRotO = xBodyRot;
        // One beat is 2π at 0.2 a tick; the tentacles open to at most 1 radian.
        tentacleMovement = (tentacleMovement + 0.2F) % Mth.TWO_PI;
        tentacleAngle = Mth.abs(Mth.sin(tentacleMovement * 0.5F));
        // Pitches up to ±90 degrees with the vertical motion, easing a tenth of the way per tick.
        float wanted = (float) Math.clamp(getDeltaMovement().y * -900.0D, -90.0D, 90.0D);
        xBodyRot += (wanted - xBodyRot) * 0.1F;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("LegacyVariant", entityData.get(VARIANT));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("LegacyVariant")) {
            entityData.set(VARIANT, tag.getByte("LegacyVariant"));
        }
    }
}
