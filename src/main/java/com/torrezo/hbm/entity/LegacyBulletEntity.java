/*
 * Flies a bullet on the server only: tick traces the step against blocks, then against living
 * things along the shortened step, and hands any hit to impact, which explodes if the ammo has a
 * blast and always removes the bullet. Ammo, damage and gravity are saved; the shooter is held
 * only in memory.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.item.StandardAmmoItem;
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
 * A bullet, shell or rocket fired by a war machine. Each tick it moves by its motion and falls by
 * its gravity; the first living thing other than its shooter on that step is hurt by the damage
 * as a projectile, and a block in the way stops it. On impact a type with a blast explodes there,
 * without breaking blocks. Bullets that hit nothing are gone after 200 ticks.
 */
public class LegacyBulletEntity extends Entity {
    /**
     * Compared against tickCount, so a bullet that never hits is removed on its 201st tick.
     */
    private static final int LIFETIME = 200;

    private StandardAmmoItem.StandardAmmoType ammo = StandardAmmoItem.StandardAmmoType.R762_AP;
    private float damage;
    private float gravity;
    private LivingEntity owner;

    public LegacyBulletEntity(EntityType<? extends LegacyBulletEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Direction only sets the facing; the shooter sets the motion after construction. */
    public LegacyBulletEntity(Level level, double x, double y, double z, Vec3 direction,
            StandardAmmoItem.StandardAmmoType ammo, float damage, LivingEntity owner, float gravity) {
        this(HbmEntityTypes.LEGACY_BULLET.get(), level);
        setPos(x, y, z);
        // Yaw in degrees from the horizontal direction: along +Z, atan2(1, 0) is 90 degrees,
        // giving 0; along +X, atan2(0, 1) is 0, giving -90.
        setYRot((float) (Math.atan2(direction.z, direction.x) * 180.0D / Math.PI) - 90.0F);
        this.ammo = ammo;
        this.damage = damage;
        this.owner = owner;
        this.gravity = gravity;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        BlockHitResult blockHit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // Cutting the step at the block keeps a living thing behind the wall from being hit.
        if (blockHit.getType() != HitResult.Type.MISS) {
            to = blockHit.getLocation();
        }
        Entity hit = null;
        double nearest = Double.MAX_VALUE;
        // The search box is widened by a block and each target's box by 0.3, so the bullet can
        // graze small targets; of all boxes the segment crosses, the one entered nearest the start
        // wins.
        for (Entity entity : level().getEntities(this, new AABB(from, to).inflate(1.0D),
                entity -> entity instanceof LivingEntity && entity != owner && entity.isAlive())) {
            var point = entity.getBoundingBox().inflate(0.3D).clip(from, to);
            if (point.isPresent() && from.distanceToSqr(point.get()) < nearest) {
                nearest = from.distanceToSqr(point.get());
                hit = entity;
            }
        }
        // A living hit wins over the block, which can only lie at or beyond it because the step
        // was cut there.
        if (hit != null) {
            hit.hurt(level().damageSources().mobProjectile(this, owner), damage);
            impact(hit.position());
            return;
        }
        if (blockHit.getType() != HitResult.Type.MISS) {
            impact(blockHit.getLocation());
            return;
        }
        setPos(to.x, to.y, to.z);
        // Gravity bends the motion after the move, so it first shows on the next step.
        setDeltaMovement(getDeltaMovement().add(0.0D, -gravity, 0.0D));
        // The trace ignores fluids, so ending a step inside water or any other non-air block
        // counts as an impact.
        if (!level().getBlockState(blockPosition()).isAir()) {
            impact(position());
        } else if (tickCount > LIFETIME) {
            discard();
        }
    }

    private void impact(Vec3 at) {
        if (ammo.blastRadius() > 0.0F) {
            level().explode(this, at.x, at.y, at.z, ammo.blastRadius(), ammo.incendiary(), Level.ExplosionInteraction.NONE);
            LegacyProjectileUtil.sendSmallExplosionEffect(level(), at, 5, 0.5F, 0.1F);
        }
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("ammo", ammo.ordinal());
        tag.putFloat("damage", damage);
        tag.putFloat("gravity", gravity);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        StandardAmmoItem.StandardAmmoType[] types = StandardAmmoItem.StandardAmmoType.values();
        // floorMod folds any stored number into the ordinal range, so a negative value picks from
        // the end rather than throwing.
        ammo = types[Math.floorMod(tag.getInt("ammo"), types.length)];
        damage = tag.getFloat("damage");
        gravity = tag.getFloat("gravity");
    }
}
