/*
 * Runs the UFO on the server each tick: it finds the nearest player, nudges its motion toward a
 * point above them, and counts down to a beam fired through LegacyEntityBeamAttack. The tier lives
 * in synced data; setTier ties max health and health to it, and loading re-applies it before
 * restoring the saved health.
 */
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

/**
 * Small invasion UFO. Its tier (synced, saved) sets its health and beam damage. It flies to a
 * point 5 blocks above the nearest player within 64 blocks and, every 40 ticks while that player
 * is within 32 blocks, fires a 32-block beam at the player's eyes.
 */
public final class LegacySiegeUfoEntity extends FlyingMob {
    private static final EntityDataAccessor<Byte> TIER =
            SynchedEntityData.defineId(LegacySiegeUfoEntity.class, EntityDataSerializers.BYTE);
    private static final int ATTACK_INTERVAL = 40;

    /**
     * Counts down only on ticks with a player within 64 blocks, since tick returns before the
     * decrement otherwise.
     */
    private int attackCooldown = ATTACK_INTERVAL;

    public LegacySiegeUfoEntity(EntityType<? extends LegacySiegeUfoEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Clay health is the default until setTier is called.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, SiegeTier.CLAY.health());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TIER, (byte) 0);
    }

    public SiegeTier tier() {
        return SiegeTier.byOrdinal(entityData.get(TIER));
    }

    /** Sets the tier and heals the UFO to the tier's full health. */
    public void setTier(SiegeTier tier) {
        entityData.set(TIER, (byte) tier.ordinal());
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(tier.health());
        setHealth(tier.health());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || !isAlive()) {
            return;
        }
        Player target = level().getNearestPlayer(this, 64.0D);
        if (target == null) {
            return;
        }
        Vec3 aim = target.position().add(0.0D, 5.0D, 0.0D).subtract(position());
        // Within one block of the hover point it stops pushing; otherwise each tick adds 0.05
        // towards it.
        if (aim.lengthSqr() > 1.0D) {
            setDeltaMovement(getDeltaMovement().add(aim.normalize().scale(0.05D)));
        }
        // The counter keeps falling below zero while the player is beyond 32 blocks, so the beam
        // fires on the first tick they come in range; with a player in range throughout, the first
        // shot comes on the 40th tick.
        if (--attackCooldown <= 0 && distanceTo(target) < 32.0F) {
            LegacyEntityBeamAttack.fire(server, this, position(), target.getEyePosition(), 32.0D, tier().damage(), false);
            attackCooldown = ATTACK_INTERVAL;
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
        // setTier heals to full, so the health read by the superclass is put back afterwards, now
        // capped by the tier's maximum; a tag without Health keeps full health.
        setTier(SiegeTier.byOrdinal(tag.getByte("tier")));
        if (tag.contains("Health")) {
            setHealth(health);
        }
    }
}
