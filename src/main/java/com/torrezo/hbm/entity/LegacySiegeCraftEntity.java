package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

/**
 * Large invasion craft. Its tier (synced, saved) gives it four times the small UFO's health. It
 * flies to a point 15 blocks above the nearest player within 64 blocks. When its cooldown has run
 * out and the player is within 48 blocks it locks onto where the player stands and shows its beam
 * (both synced for the renderer); 20 ticks later it fires an incendiary 64-block beam of twice
 * the tier's damage at the locked point, hides the beam and waits 60 ticks.
 */
public final class LegacySiegeCraftEntity extends FlyingMob {
    private static final EntityDataAccessor<Byte> TIER =
            SynchedEntityData.defineId(LegacySiegeCraftEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> BEAM =
            SynchedEntityData.defineId(LegacySiegeCraftEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Vector3f> LOCK =
            SynchedEntityData.defineId(LegacySiegeCraftEntity.class, EntityDataSerializers.VECTOR3);
    public static final int CHARGE_TICKS = 20;
    private static final int COOLDOWN_TICKS = 60;

    private int charge;
    private int cooldown = COOLDOWN_TICKS;

    public LegacySiegeCraftEntity(EntityType<? extends LegacySiegeCraftEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, SiegeTier.CLAY.health() * 4.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TIER, (byte) 0);
        builder.define(BEAM, false);
        builder.define(LOCK, new Vector3f());
    }

    public SiegeTier tier() {
        return SiegeTier.byOrdinal(entityData.get(TIER));
    }

    /** Sets the tier and heals the craft to the tier's full health. */
    public void setTier(SiegeTier tier) {
        entityData.set(TIER, (byte) tier.ordinal());
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(tier.health() * 4.0F);
        setHealth(tier.health() * 4.0F);
    }

    public boolean beamActive() {
        return entityData.get(BEAM);
    }

    public Vec3 lockPosition() {
        return new Vec3(entityData.get(LOCK));
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || !isAlive()) {
            return;
        }
        if (charge > 0) {
            if (--charge == 0) {
                LegacyEntityBeamAttack.fire(server, this, position(), lockPosition(), 64.0D, tier().damage() * 2.0F, true);
                entityData.set(BEAM, false);
                cooldown = COOLDOWN_TICKS;
            }
            return;
        }
        Player target = level().getNearestPlayer(this, 64.0D);
        if (target == null) {
            return;
        }
        Vec3 aim = target.position().add(0.0D, 15.0D, 0.0D).subtract(position());
        if (aim.lengthSqr() > 1.0D) {
            setDeltaMovement(getDeltaMovement().add(aim.normalize().scale(0.03D)));
        }
        if (--cooldown <= 0 && distanceTo(target) < 48.0F) {
            entityData.set(LOCK, target.position().toVector3f());
            entityData.set(BEAM, true);
            charge = CHARGE_TICKS;
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("tier", entityData.get(TIER));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        float health = getHealth();
        setTier(SiegeTier.byOrdinal(tag.getByte("tier")));
        if (tag.contains("Health")) {
            setHealth(health);
        }
    }
}
