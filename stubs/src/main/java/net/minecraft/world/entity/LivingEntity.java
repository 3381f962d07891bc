// Stand-in for Minecraft's LivingEntity. onClimbable calls, at its head, the @Inject handlers that
// the mod's mixin config names for it (MixinInjections), as the injection would.
// Its health is bounded by its kind's attributes (DefaultAttributes). Each tick it counts down its
// hurt time, runs its death (removed 20 ticks after dying), and, while alive, steps its movement:
// its forward input at its speed along its facing, gravity unless it has none, then friction.
// A hurt notes the living attacker, plays the hurt or death sound, and on death posts
// LivingDeathEvent and drops its loot on a server.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.MixinInjections;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class LivingEntity extends Entity {
    private final net.minecraft.world.entity.ai.attributes.AttributeMap attributes =
            new net.minecraft.world.entity.ai.attributes.AttributeMap(
                    net.minecraft.world.entity.ai.attributes.DefaultAttributes.getSupplier(livingType()));
    private float health = getMaxHealth();
    /** Ticks left of the hurt flash and of the camera tilt that follows being hurt. */
    public int hurtTime;
    /** Ticks since death. */
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float xxa;
    public float zza;
    protected boolean jumping;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @SuppressWarnings("unchecked")
    private EntityType<? extends LivingEntity> livingType() {
        return (EntityType<? extends LivingEntity>) getType();
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder()
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.GRAVITY);
    }

    /** The entity's instance of the attribute, or null when its kind lacks it. */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(
            net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
    }

    public float maxUpStep() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    /** What the entity holds in its main hand; one with no hands holds nothing. */
    public net.minecraft.world.item.ItemStack getMainHandItem() {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    public float getSoundVolume() {
        return 1.0F;
    }

    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return null;
    }

    /** What the kind drops on death besides its loot table; by default nothing. */
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isDeadOrDying()) {
            tickDeath();
        } else {
            aiStep();
        }
    }

    /** Counts the ticks since death; at 20 the body is removed. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            discard();
        }
    }

    /** Jumps when asked while on the ground, then travels by the movement input. */
    public void aiStep() {
        if (jumping && onGround()) {
            setDeltaMovement(getDeltaMovement().x, 0.42D, getDeltaMovement().z);
        }
        double oldX = getX();
        double oldZ = getZ();
        travel(new net.minecraft.world.phys.Vec3(xxa, 0.0D, zza));
        yBodyRot = getYRot();
        walkAnimation.update((float) Math.sqrt((getX() - oldX) * (getX() - oldX) + (getZ() - oldZ) * (getZ() - oldZ)), 0.4F);
    }

    /**
     * The input (at most length 1) times the speed pushes along the facing; then the entity moves,
     * falls by gravity unless it has none, and keeps 0.91 of its horizontal motion in the air
     * (0.546 on the ground) and 0.98 of its vertical.
     */
    public void travel(net.minecraft.world.phys.Vec3 input) {
        net.minecraft.world.phys.Vec3 push = input.lengthSqr() > 1.0D ? input.normalize() : input;
        push = push.scale(speed).yRot((float) -Math.toRadians(getYRot()));
        net.minecraft.world.phys.Vec3 motion = getDeltaMovement().add(push);
        if (!isNoGravity()) {
            motion = motion.add(0.0D, -getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.GRAVITY), 0.0D);
        }
        setDeltaMovement(motion);
        move(MoverType.SELF, motion);
        double friction = onGround() ? 0.546D : 0.91D;
        setDeltaMovement(getDeltaMovement().x * friction, getDeltaMovement().y * 0.98D, getDeltaMovement().z * friction);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /** Loses the amount in health; at none left the entity is dead, and its death is posted. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F || isInvulnerable()
                || fireImmune() && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE)) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        hurtTime = 10;
        setHealth(health - amount);
        net.minecraft.sounds.SoundEvent sound = isDeadOrDying() ? getDeathSound() : getHurtSound(source);
        if (sound != null) {
            playSound(sound, getSoundVolume(), 1.0F);
        }
        if (isDeadOrDying()) {
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(this, source));
            if (level() instanceof net.minecraft.server.level.ServerLevel server) {
                dropCustomDeathLoot(server, source, lastHurtByMob instanceof net.minecraft.world.entity.player.Player);
            }
        }
        return true;
    }

    /** Whether the entity holds on as on a ladder. No block of the stand-in is climbable. */
    public boolean onClimbable() {
        CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>("onClimbable", true);
        return MixinInjections.call(LivingEntity.class, "onClimbable", "HEAD", this, callback) && callback.getReturnValue();
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        tag.putFloat("Health", getHealth());
    }
}
