package com.torrezo.hbm.entity;

import net.minecraft.nbt.CompoundTag;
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
 * The mothership, the invasion's final boss. It scans once its scan cooldown runs out: the
 * nearest player within 100 blocks becomes its target and takes an incendiary 100-block beam of
 * 10 damage, and the next scan comes 60 ticks later. Between scans it flies to a point 20 blocks
 * above its target.
 */
public final class LegacyUfoEntity extends FlyingMob {
    private static final int SCAN_INTERVAL = 60;

    private int scanCooldown;

    public LegacyUfoEntity(EntityType<? extends LegacyUfoEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 500.0D).add(Attributes.FOLLOW_RANGE, 100.0D);
    }

    public void setScanCooldown(int ticks) {
        scanCooldown = Math.max(0, ticks);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || !isAlive()) {
            return;
        }
        if (--scanCooldown <= 0) {
            scanCooldown = SCAN_INTERVAL;
            Player player = level().getNearestPlayer(this, 100.0D);
            setTarget(player);
            if (player != null) {
                LegacyEntityBeamAttack.fire(server, this, position(), player.getEyePosition(), 100.0D, 10.0F, true);
            }
        }
        if (getTarget() != null && getTarget().isAlive()) {
            Vec3 aim = getTarget().position().add(0.0D, 20.0D, 0.0D).subtract(position());
            if (aim.lengthSqr() > 1.0D) {
                setDeltaMovement(getDeltaMovement().add(aim.normalize().scale(0.04D)));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("scanCooldown", scanCooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        scanCooldown = tag.getInt("scanCooldown");
    }
}
