package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

/**
 * A piece thrown out of a wrecked ZIRNOX reactor. It flies under gravity, tumbling 10 degrees a
 * tick (rot, with lastRot the angle of the tick before for the renderer), and lies still once it
 * lands. Its kind is synced to clients, which draw each kind with its own mesh.
 */
public class ZirnoxDebrisEntity extends net.minecraft.world.entity.Entity {
    public enum DebrisType {
        BLANK,
        ELEMENT,
        SHRAPNEL,
        GRAPHITE,
        CONCRETE,
        EXCHANGER
    }

    private static final EntityDataAccessor<Byte> TYPE =
            SynchedEntityData.defineId(ZirnoxDebrisEntity.class, EntityDataSerializers.BYTE);

    public float rot;
    public float lastRot;

    public ZirnoxDebrisEntity(EntityType<? extends ZirnoxDebrisEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TYPE, (byte) DebrisType.BLANK.ordinal());
    }

    public DebrisType debrisType() {
        DebrisType[] types = DebrisType.values();
        return types[Math.floorMod(entityData.get(TYPE), types.length)];
    }

    @Override
    public void tick() {
        super.tick();
        lastRot = rot;
        if (onGround()) {
            return;
        }
        rot += 10.0F;
        setDeltaMovement(getDeltaMovement().add(0.0D, -0.04D, 0.0D));
        move(MoverType.SELF, getDeltaMovement());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putByte("debrisType", entityData.get(TYPE));
        tag.putFloat("rot", rot);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(TYPE, tag.getByte("debrisType"));
        rot = tag.getFloat("rot");
        lastRot = rot;
    }
}
