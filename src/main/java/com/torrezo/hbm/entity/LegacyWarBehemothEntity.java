/*
 * Defines a large walking war machine that stays loaded, resists most damage and fights with a
 * side-mounted gun and lobbed shells. A stepping goal sends it toward its target in 50-block
 * strides every 61 ticks; the gun goal fires a bullet every third tick within 35 blocks and lobs
 * an artillery shell on a reload cycle beyond that. The target's entity id is synced so both sides
 * can ease the cannon pitch toward the target each tick for rendering. The server also adds extra
 * downward speed every tick.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.item.StandardAmmoItem;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyWarBehemothEntity extends Monster {
    /**
     * Synced copy of the current target's entity id, 0 with none, read by tick to pitch the cannon
     * on the client too.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.defineId(LegacyWarBehemothEntity.class, EntityDataSerializers.INT);

    /**
     * Cannon elevation in degrees, with the previous tick's value kept in cannonPitchO for
     * interpolation.
     */
    private float cannonPitch;
    private float cannonPitchO;

    public LegacyWarBehemothEntity(EntityType<? extends LegacyWarBehemothEntity> type, Level level) {
        super(type, level);
        this.getNavigation().setCanFloat(false);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.FOLLOW_RANGE, 50.0)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.STEP_HEIGHT, 5.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TARGET_ID, 0);
    }

    @Override
    protected void registerGoals() {
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 0, true, true,
                entity -> !(entity instanceof LegacyWarBehemothEntity)));
        this.goalSelector.addGoal(3, new StepTowardsTargetGoal(this));
        this.goalSelector.addGoal(4, new BehemothGunGoal(this));
        // Retaliation sits at priority 5, below both nearest-target selectors, so it only wins
        // when those find nothing.
        this.targetSelector.addGoal(5, new HurtByTargetGoal(this));
    }

    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(target);
        this.entityData.set(TARGET_ID, target == null ? 0 : target.getId());
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getDirectEntity() instanceof ThrownEgg && this.random.nextInt(10) == 0) {
            this.xpReward = 0;
            this.setHealth(0.0F);
            return true;
        }
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.MAGIC)) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_PROJECTILE)) {
            amount *= 0.25F;
        }
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            amount *= 0.5F;
        }
        if (amount > 50.0F) {
            amount = 50.0F + (amount - 50.0F) * 0.25F;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return HbmSoundEvents.ENTITY_CYBERCRAB.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return HbmSoundEvents.ENTITY_CYBERCRAB.get();
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            // Server-side extra gravity of 0.1 per tick on top of vanilla falling, keeping the
            // heavy body pressed to the ground.
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, -0.1, 0.0));
        }
        this.cannonPitchO = this.cannonPitch;
        Entity target = this.level().getEntity(this.entityData.get(TARGET_ID));
        if (target != null) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            double dy = target.getY() + target.getEyeHeight() - (this.getY() + this.getEyeHeight());
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Minecraft pitch is positive looking down, hence the negation: a target 10 blocks
            // above and 10 away gives atan2(10,10) = 45, so -45.
            float wanted = (float) (-Math.atan2(dy, distance) * Mth.RAD_TO_DEG);
            // Eases 10% of the remaining difference each tick, like the tankbot turret.
            this.cannonPitch += Mth.wrapDegrees(wanted - this.cannonPitch) * 0.1F;
        }
    }

    public float cannonPitch(float partialTick) {
        // Plain linear blending is enough here because pitch stays within ±90 and never crosses
        // the wrap seam.
        return Mth.lerp(partialTick, this.cannonPitchO, this.cannonPitch);
    }

    private void fireGatling(LivingEntity target) {
        // Offsets the muzzle 1.5 blocks along (cos yaw, sin yaw), which with Minecraft's yaw
        // convention points to the side of the facing direction, then raises it 10 blocks.
        double xOffset = Math.cos(Math.toRadians(this.getYRot())) * 1.5;
        double zOffset = Math.sin(Math.toRadians(this.getYRot())) * 1.5;
        Vec3 origin = new Vec3(this.getX() + xOffset, this.getY() + 10.0, this.getZ() + zOffset);
        Vec3 direction = target.position().add(0.0, target.getEyeHeight(), 0.0).subtract(origin).normalize();
        LegacyBulletEntity bullet = new LegacyBulletEntity(this.level(), origin.x, origin.y, origin.z, direction,
                StandardAmmoItem.StandardAmmoType.R762_AP, 0.5F, this, 0.01F);
        // Bullet speed is half the unit direction toward the target's eyes.
        bullet.setDeltaMovement(direction.scale(0.5));
        this.level().addFreshEntity(bullet);
        this.playSound(HbmSoundEvents.WEAPON_CAL_SHOOT.get(), 15.0F, 1.0F);
    }

    private void fireChlorineShell(LivingEntity target) {
        Vec3 horizontal = new Vec3(target.getX() - this.getX(), 0.0, target.getZ() - this.getZ());
        // The horizontal part is 5% of the distance while the vertical part is 3 to 6, then the
        // vector is rescaled to length 5; a target 40 blocks east with a vertical of 4.5 gives (2,
        // 4.5, 0) → about (2.03, 4.57, 0), so farther targets get a flatter arc.
        Vec3 heading = new Vec3(horizontal.x * 0.05, (0.5 + this.random.nextDouble() * 0.5) * 6.0, horizontal.z * 0.05)
                .normalize().scale(5.0);
        LegacyArtilleryShellEntity shell = new LegacyArtilleryShellEntity(
                this.level(), this.position().add(0.0, 14.0, 0.0), heading, 9,
                new Vec3(target.getX(), target.getY(), target.getZ()), false);
        this.level().addFreshEntity(shell);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                HbmSoundEvents.TURRET_JEREMY_FIRE.get(), SoundSource.HOSTILE, 25.0F, 1.0F);
    }

    private static final class StepTowardsTargetGoal extends Goal {
        private final LegacyWarBehemothEntity owner;
        private int timer;

        private StepTowardsTargetGoal(LegacyWarBehemothEntity owner) {
            this.owner = owner;
        }

        @Override
        public boolean canUse() {
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            return true;
        }

        @Override
        public void start() {
            this.timer = 0;
        }

        @Override
        public void tick() {
            // Acts on the tick the timer is already 0, then waits 60 skipped ticks, so a step is
            // taken every 61 ticks.
            if (this.timer-- > 0) {
                return;
            }
            LivingEntity target = this.owner.getTarget();
            if (target != null && target.isAlive()) {
                double dx = target.getX() - this.owner.getX();
                double dz = target.getZ() - this.owner.getZ();
                double distance = Math.sqrt(dx * dx + dz * dz);
                this.owner.playSound(HbmSoundEvents.ENTITY_BEEP.get(), 1.0F, 1.0F);
                // Requires more than 0.6 blocks of horizontal distance, which also keeps the
                // divide below nonzero.
                if (distance > 0.6) {
                    this.owner.getNavigation().moveTo(this.owner.getX() + dx / distance * 50.0,
                            this.owner.getY(), this.owner.getZ() + dz / distance * 50.0, 0.3);
                }
            } else {
                this.owner.getNavigation().moveTo(
                        Mth.floor(this.owner.getX()) + this.owner.random.nextInt(10) - 5,
                        Mth.floor(this.owner.getY()),
                        Mth.floor(this.owner.getZ()) + this.owner.random.nextInt(10) - 5,
                        0.3);
            }
            this.timer = 60;
        }
    }

    private static final class BehemothGunGoal extends Goal {
        private final LegacyWarBehemothEntity owner;
        /**
         * The shooting logic runs every third tick; reloadTimer counts only the acting ticks spent
         * with the target beyond 35 blocks.
         */
        private int attackTimer = 3;
        private int reloadTimer = 30;

        private BehemothGunGoal(LegacyWarBehemothEntity owner) {
            this.owner = owner;
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.owner.getTarget();
            return target != null && target.isAlive() && this.owner.distanceTo(target) > 2.0 && this.owner.distanceTo(target) < 50.0;
        }

        @Override
        public boolean canContinueToUse() {
            // Keeps the goal alive while the robot is still walking even if the target is gone, so
            // tick checks for null.
            return this.canUse() || !this.owner.getNavigation().isDone();
        }

        @Override
        public void tick() {
            LivingEntity target = this.owner.getTarget();
            if (target == null || --this.attackTimer > 0) {
                return;
            }
            // Past 35 blocks it alternates between counting down and firing a shell: 30 acting
            // ticks, or 90 game ticks, per shell; closer in it fires the gun every acting tick.
            if (this.owner.distanceTo(target) > 35.0) {
                if (this.reloadTimer <= 0) {
                    this.owner.fireChlorineShell(target);
                    this.reloadTimer = 30;
                } else {
                    --this.reloadTimer;
                }
            } else {
                this.owner.fireGatling(target);
            }
            // Snaps body yaw to head yaw after every acting tick so the side muzzle offset in
            // fireGatling follows where the robot is looking.
            this.owner.setYRot(this.owner.getYHeadRot());
            this.attackTimer = 3;
        }
    }
}
