/*
 * Keeps the eel's pattern as one synced byte. defineSynchedData gives it a default, the server
 * constructor then rolls it, getVariant maps the byte back to the enum, and the save methods carry
 * it through the tag.
 */
package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Long celestial eel that sifts the sea floor, in one of two synced variants, rolled once on
 * the server (1 in 4 striped) and saved with it.
 */
public final class LegacySifterEelEntity extends LegacyCelestialFishEntity {
    public enum Variant {
        PLAIN,
        STRIPED
    }

    private static final EntityDataAccessor<Byte> VARIANT =
            SynchedEntityData.defineId(LegacySifterEelEntity.class, EntityDataSerializers.BYTE);

    public LegacySifterEelEntity(EntityType<? extends LegacySifterEelEntity> type, Level level) {
        super(type, level);
        if (!level.isClientSide) {
            // Clients skip the roll and take the value the server syncs. The enum's ordinal is
            // stored as a byte.
            entityData.set(VARIANT, (byte) (random.nextInt(4) == 0 ? Variant.STRIPED : Variant.PLAIN).ordinal());
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Default 0 is PLAIN, which holds until the roll or a sync replaces it.
        builder.define(VARIANT, (byte) 0);
    }

    public Variant getVariant() {
        // floorMod keeps any stored byte in range: 5 gives 5 mod 2 = 1, STRIPED, and -1 also gives
        // 1.
        return Variant.values()[Math.floorMod(entityData.get(VARIANT), Variant.values().length)];
    }

    @Override
    protected float watchDistance() {
        return 8.0F;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("LegacyVariant", entityData.get(VARIANT));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key leaves the constructor's roll in place.
        if (tag.contains("LegacyVariant")) {
            entityData.set(VARIANT, tag.getByte("LegacyVariant"));
        }
    }
}
