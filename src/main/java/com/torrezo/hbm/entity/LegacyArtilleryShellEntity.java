package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A guided artillery shell. It climbs along its launch heading, slowed by gravity; once it falls
 * it steers straight at its target at its current speed. It bursts on the first block in its way
 * or within 1.5 blocks of the target: a blast of 3 (breaking blocks only when told to), and a
 * chlorine filling (type 9) also gasses every living thing within 6 blocks for 4 damage.
 */
public class LegacyArtilleryShellEntity extends Entity {
    /** Filling of a chlorine gas shell. */
    public static final int TYPE_CHLORINE = 9;
    private static final double GRAVITY = 0.25D;

    private int shellType;
    private Vec3 target = Vec3.ZERO;
    private boolean breaksBlocks;

    public LegacyArtilleryShellEntity(EntityType<? extends LegacyArtilleryShellEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public LegacyArtilleryShellEntity(Level level, Vec3 position, Vec3 heading, int shellType, Vec3 target,
            boolean breaksBlocks) {
        this(HbmEntityTypes.LEGACY_ARTILLERY_SHELL.get(), level);
        setPos(position.x, position.y, position.z);
        setDeltaMovement(heading);
        this.shellType = shellType;
        this.target = target;
        this.breaksBlocks = breaksBlocks;
    }

    public Vec3 target() {
        return target;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        if (motion.y < 0.0D) {
            // Falling: all speed goes toward the target.
            Vec3 toTarget = target.subtract(position());
            if (toTarget.lengthSqr() > 1.0E-8D) {
                motion = toTarget.normalize().scale(motion.length());
            }
        }
        BlockHitResult blockHit = level().clip(new ClipContext(position(), position().add(motion),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        setPos(blockHit.getLocation().x, blockHit.getLocation().y, blockHit.getLocation().z);
        setDeltaMovement(motion.add(0.0D, -GRAVITY, 0.0D));
        if (blockHit.getType() != HitResult.Type.MISS || !level().getBlockState(blockPosition()).isAir()
                || position().distanceToSqr(target) < 2.25D) {
            burst();
        } else if (getY() < level().getMinBuildHeight() - 16.0D) {
            discard();
        }
    }

    private void burst() {
        level().explode(this, getX(), getY(), getZ(), 3.0F, false,
                breaksBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        if (shellType == TYPE_CHLORINE) {
            for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, new AABB(blockPosition()).inflate(6.0D))) {
                living.hurt(level().damageSources().magic(), 4.0F);
            }
        }
        LegacyProjectileUtil.sendSmallExplosionEffect(level(), position(), 10, 2.0F, 0.5F);
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("type", shellType);
        tag.putDouble("targetX", target.x);
        tag.putDouble("targetY", target.y);
        tag.putDouble("targetZ", target.z);
        tag.putBoolean("breaksBlocks", breaksBlocks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        shellType = tag.getInt("type");
        target = new Vec3(tag.getDouble("targetX"), tag.getDouble("targetY"), tag.getDouble("targetZ"));
        breaksBlocks = tag.getBoolean("breaksBlocks");
    }
}
