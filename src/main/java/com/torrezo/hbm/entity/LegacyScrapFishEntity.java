/*
 * Keeps the fish's look in one synced byte: the server rolls it at construction, the entity data
 * carries it to clients, the save tag carries it across reloads, and getVariant turns the byte
 * back into a variant.
 */
package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Deep-ocean celestial fish in one of two synced variants, rolled once on the server (1 in 4
 * copper) and saved with it.
 */
public final class LegacyScrapFishEntity extends LegacyCelestialFishEntity {
    public enum Variant {
        IRON,
        COPPER
    }

    private static final EntityDataAccessor<Byte> VARIANT =
            SynchedEntityData.defineId(LegacyScrapFishEntity.class, EntityDataSerializers.BYTE);

    public LegacyScrapFishEntity(EntityType<? extends LegacyScrapFishEntity> type, Level level) {
        super(type, level);
        // Only the server rolls; clients get the byte through the synced data, so both sides
        // agree.
        if (!level.isClientSide) {
            entityData.set(VARIANT, (byte) (random.nextInt(4) == 0 ? Variant.COPPER : Variant.IRON).ordinal());
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Byte 0 is IRON, the look until the server's roll arrives.
        builder.define(VARIANT, (byte) 0);
    }

    public Variant getVariant() {
        // floorMod keeps any byte in range: -1 gives COPPER.
        return Variant.values()[Math.floorMod(entityData.get(VARIANT), Variant.values().length)];
    }

    @Override
    protected float watchDistance() {
        return 4.0F;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("LegacyVariant", entityData.get(VARIANT));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Tags without the key keep the variant rolled at construction.
        if (tag.contains("LegacyVariant")) {
            entityData.set(VARIANT, tag.getByte("LegacyVariant"));
        }
    }
}
