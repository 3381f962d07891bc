/*
 * Defines a heavy hostile tank robot that stays loaded, shrugs off most damage and attacks with a
 * turret cannon. Target selection and two AI goals drive it: one walks it toward its target in
 * long, periodic steps, while the cannon goal fires rockets at far targets and explosive barrages
 * at middle range. The current target's entity id is copied into synced data whenever the target
 * changes. Each tick then eases the turret yaw toward that entity on both sides, so renderers can
 * read it through the interpolating accessor. On death the robot runs a longer flaming countdown,
 * then explodes and removes itself.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.item.StandardAmmoItem;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyTankbotEntity extends Monster {
    /**
     * Holds the target's entity id, or 0 with no target, so that client copies, which lack the
     * server's target field, can still aim the turret.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.defineId(LegacyTankbotEntity.class, EntityDataSerializers.INT);

    /**
     * Turret heading in degrees, eased toward the target each tick; turretYawO keeps the previous
     * tick's value for interpolation.
     */
    private float turretYaw;
    private float turretYawO;

    public LegacyTankbotEntity(EntityType<? extends LegacyTankbotEntity> type, Level level) {
        super(type, level);
        this.getNavigation().setCanFloat(false);
        // Vanilla death handling counts deathTime up by one per tick, so starting at -50 adds
        // delay before the -30 and -5 marks in tickDeath are reached.
        this.deathTime = -50;
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.FOLLOW_RANGE, 60.0)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TARGET_ID, 0);
    }

    @Override
    protected void registerGoals() {
        // Players come first; the second selector accepts any living entity except another
        // tankbot, so these robots never pick each other.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 0, true, true,
                entity -> !(entity instanceof LegacyTankbotEntity)));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        // Step 50 blocks at speed 0.2, act once every 221 ticks (220 skipped plus one acting
        // tick), and only step when farther than 0.6 blocks.
        this.goalSelector.addGoal(3, new StepTowardsTargetGoal(this, 50.0, 0.2, 220, 0.6));
        this.goalSelector.addGoal(4, new TankCannonGoal(this));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.2));
    }

    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(target);
        // Mirrors the server-side target into synced data so the client turret logic in tick can
        // find the same entity.
        this.entityData.set(TARGET_ID, target == null ? 0 : target.getId());
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean fireImmune() {
        return true;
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
    protected void tickDeath() {
        if (this.deathTime == -30) {
            this.level().playSound(null, this.blockPosition(), HbmSoundEvents.ENTITY_CHOPPER_DAMAGE.get(), SoundSource.HOSTILE, 10.0F, 1.0F);
        }
        if (this.deathTime >= -30 && this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(HbmParticleTypes.GAS_FLARE_FLAME.get(), this.getX(), this.getY() + 1.0, this.getZ(),
                    1, this.random.nextGaussian(), 0.4, this.random.nextGaussian(), 0.0);
        }
        if (this.deathTime == -5 && this.level() instanceof ServerLevel) {
            // Passing NONE as the interaction keeps the blast from breaking blocks while still
            // dealing explosion effects around the robot.
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), 5.0F, true, Level.ExplosionInteraction.NONE);
            LegacyProjectileUtil.sendSmallExplosionEffect(this.level(), this.position(), 10, 2.0F, 0.5F);
            this.discard();
        }
        super.tickDeath();
    }

    @Override
    public void tick() {
        super.tick();
        // Saved before any change so turretYaw(partialTick) blends between last tick and this
        // tick.
        this.turretYawO = this.turretYaw;
        Entity target = this.level().getEntity(this.entityData.get(TARGET_ID));
        if (target != null) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Minecraft yaw counts 0 as facing +Z, hence the 90 degree shift from atan2; a target
            // straight along +Z gives atan2(1,0) = 90, minus 90 = 0.
            float wanted = (float) (Math.atan2(dz, dx) * Mth.RAD_TO_DEG - 90.0);
            // Closes 10% of the shortest-way gap per tick: from 0 toward 90 the turret reaches 9,
            // then 17.1, and so on, never overshooting across the ±180 seam.
            this.turretYaw += Mth.wrapDegrees(wanted - this.turretYaw) * 0.1F;
        }
        float yawDelta = Mth.wrapDegrees(this.getYHeadRot() - this.getYRot());
        // Turns the body at most one degree per tick toward the head direction, giving the hull a
        // slow traverse.
        this.setYRot(this.getYRot() + Mth.clamp(yawDelta, -1.0F, 1.0F));
    }

    public float turretYaw(float partialTick) {
        // rotLerp interpolates through the short way around, so a jump from 179 to -179 does not
        // sweep through zero.
        return Mth.rotLerp(partialTick, this.turretYawO, this.turretYaw);
    }

    private void fireRocket(LivingEntity target) {
        Vec3 origin = this.position().add(0.0, 3.0, 0.0);
        // The aim vector is measured from ten blocks above the robot, not from the three-block
        // spawn origin used for the projectile.
        Vec3 aim = target.position().add(0.0, target.getEyeHeight(), 0.0).subtract(this.position().add(0.0, 10.0, 0.0));
        double distance = aim.length();
        // Guards the divide below; a zero-length aim leaves no direction to fire in.
        if (distance < 1.0E-7) {
            return;
        }
        Vec3 normalized = aim.scale(1.0 / distance);
        // Below 30 health the rocket ammunition switches from the HEAT type to the incendiary
        // type.
        StandardAmmoItem.StandardAmmoType ammunition = this.getHealth() < 30.0F
                ? StandardAmmoItem.StandardAmmoType.ROCKET_INC
                : StandardAmmoItem.StandardAmmoType.ROCKET_HEAT;
        LegacyBulletEntity rocket = new LegacyBulletEntity(this.level(), origin.x, origin.y, origin.z, normalized, ammunition, 4.0F, this, 0.01F);
        // Horizontal speed is half the unit direction but vertical is a tenth, so rockets travel
        // flat and lob only slightly.
        rocket.setDeltaMovement(normalized.x * 0.5, normalized.y * 0.1, normalized.z * 0.5);
        this.level().addFreshEntity(rocket);
    }

    private void fireExplosiveBarrage(LivingEntity target) {
        Vec3 origin = this.position().add(0.0, 3.0, 0.0);
        Vec3 aim = target.position().add(0.0, target.getEyeHeight(), 0.0).subtract(this.position().add(0.0, 10.0, 0.0));
        double distance = aim.length();
        if (distance < 1.0E-7) {
            return;
        }
        Vec3 normalized = aim.scale(1.0 / distance);
        // Eight shells share one direction; each gets its own horizontal speed between 0.2 and
        // 0.7, spreading them along the line of fire while vertical speed stays fixed.
        for (int i = 0; i < 8; ++i) {
            LegacyBulletEntity shell = new LegacyBulletEntity(
                    this.level(), origin.x, origin.y, origin.z, normalized,
                    StandardAmmoItem.StandardAmmoType.TANKBOT_G12_EXPLOSIVE, 4.0F, this, 0.01F);
            double velocity = 0.2 + this.random.nextDouble() * 0.5;
            shell.setDeltaMovement(normalized.x * velocity, normalized.y * 0.1, normalized.z * velocity);
            this.level().addFreshEntity(shell);
        }
    }

    /**
     * Neither goal here sets control flags, so the goal selector lets this stepping run alongside
     * the cannon and stroll goals.
     */
    private static final class StepTowardsTargetGoal extends Goal {
        private final LegacyTankbotEntity owner;
        private final double stepDistance;
        private final double speed;
        private final int cooldown;
        private final double minDistance;
        private int timer;

        private StepTowardsTargetGoal(LegacyTankbotEntity owner, double stepDistance, double speed, int cooldown, double minDistance) {
            this.owner = owner;
            this.stepDistance = stepDistance;
            this.speed = speed;
            this.cooldown = cooldown;
            this.minDistance = minDistance;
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
            // Post-decrement means the acting tick happens only once the timer is already 0; after
            // resetting to cooldown the goal skips that many ticks before acting again.
            if (this.timer-- > 0) {
                return;
            }
            LivingEntity target = this.owner.getTarget();
            if (target != null && target.isAlive()) {
                double dx = target.getX() - this.owner.getX();
                double dz = target.getZ() - this.owner.getZ();
                double distance = Math.sqrt(dx * dx + dz * dz);
                this.owner.playSound(HbmSoundEvents.ENTITY_BEEP.get(), 1.0F, 1.0F);
                // Besides the minimum range, this check keeps distance nonzero before dividing by
                // it.
                if (distance > this.minDistance) {
                    // Moves a fixed stepDistance along the flat unit direction to the target,
                    // keeping the current height and letting pathfinding resolve the terrain.
                    this.owner.getNavigation().moveTo(this.owner.getX() + dx / distance * this.stepDistance,
                            this.owner.getY(), this.owner.getZ() + dz / distance * this.stepDistance, this.speed);
                }
            } else {
                // With no live target, wanders to a random block offset from -5 to +4 on each
                // horizontal axis.
                this.owner.getNavigation().moveTo(
                        Mth.floor(this.owner.getX()) + this.owner.random.nextInt(10) - 5,
                        Mth.floor(this.owner.getY()),
                        Mth.floor(this.owner.getZ()) + this.owner.random.nextInt(10) - 5,
                        this.speed);
            }
            this.timer = this.cooldown;
        }
    }

    private static final class TankCannonGoal extends Goal {
        private final LegacyTankbotEntity owner;
        /**
         * attackTimer gates tick so shooting logic runs every second tick; reloadTimer counts
         * those acting ticks and is not reset when the goal restarts.
         */
        private int attackTimer = 2;
        private int reloadTimer = 30;

        private TankCannonGoal(LegacyTankbotEntity owner) {
            this.owner = owner;
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.owner.getTarget();
            return target != null && target.isAlive() && this.owner.distanceTo(target) > 2.0 && this.owner.distanceTo(target) < 50.0;
        }

        @Override
        public boolean canContinueToUse() {
            // Stays active after the target leaves range while navigation is still moving, which
            // is why tick re-checks for a null target.
            return this.canUse() || !this.owner.getNavigation().isDone();
        }

        @Override
        public void tick() {
            LivingEntity target = this.owner.getTarget();
            if (target == null || --this.attackTimer > 0) {
                return;
            }
            // Fires only between 10 and 50 blocks and once reloaded: beyond 30 a single rocket,
            // otherwise the eight-shell barrage.
            if (this.owner.distanceTo(target) > 10.0 && this.owner.distanceTo(target) < 50.0 && this.reloadTimer <= 0) {
                if (this.owner.distanceTo(target) > 30.0) {
                    this.owner.fireRocket(target);
                } else {
                    this.owner.fireExplosiveBarrage(target);
                }
                this.owner.level().playSound(null, this.owner.getX(), this.owner.getY(), this.owner.getZ(),
                        HbmSoundEvents.TURRET_JEREMY_FIRE.get(), SoundSource.HOSTILE, 25.0F, 1.0F);
                this.reloadTimer = 30;
            } else if (this.reloadTimer > 0) {
                --this.reloadTimer;
                if (this.reloadTimer == 20) {
                    this.owner.level().playSound(null, this.owner.getX(), this.owner.getY(), this.owner.getZ(),
                            HbmSoundEvents.TURRET_JEREMY_RELOAD.get(), SoundSource.HOSTILE, 3.0F, 1.0F);
                }
            }
            this.attackTimer = 2;
        }
    }
}
