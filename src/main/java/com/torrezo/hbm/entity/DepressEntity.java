/*
 * Defines a short-lived entity with physics and gravity turned off that, on the server, changes
 * the velocity of every other living entity within a sphere around it once per tick, then removes
 * itself. The field's direction is kept in synced entity data, so the server uses it to pick pull
 * or push and clients use it to aim portal particles. The remaining lifetime is counted only on
 * the server and is saved together with the direction.
 */
package com.torrezo.hbm.entity;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Depress field. On the server it pulls entities within {@link #RANGE} toward its origin or
 * pushes them away, depending on which side of the field's direction they are on, until
 * {@code timeToLive} ticks expire. Clients only show particles.
 */
public final class DepressEntity extends Entity {
    /**
     * Stores the direction as the byte of its 3D data value, so clients receive it without a
     * custom serializer.
     */
    private static final EntityDataAccessor<Byte> DIRECTION = SynchedEntityData.defineId(
            DepressEntity.class, EntityDataSerializers.BYTE);

    private static final double RANGE = 8.0;

    /**
     * Keeps the default of 100 ticks when the two-argument constructor is used, unless saved data
     * replaces it.
     */
    private int timeToLive = 100;

    public DepressEntity(final EntityType<? extends DepressEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    public DepressEntity(final EntityType<? extends DepressEntity> type, final Level level,
                         final Direction direction, final int timeToLive) {
        this(type, level);
        this.setDirection(direction);
        // A zero or negative lifetime is raised to 1, so the field still acts for one server tick.
        this.timeToLive = Math.max(1, timeToLive);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(DIRECTION, (byte) Direction.DOWN.get3DDataValue());
    }

    public void setDirection(final Direction direction) {
        this.entityData.set(DIRECTION, (byte) direction.get3DDataValue());
    }

    private Direction direction() {
        return Direction.from3DDataValue(Byte.toUnsignedInt(this.entityData.get(DIRECTION)));
    }

    @Override
    public void tick() {
        super.tick();
        // Sets these flags again each tick, so any change to them between ticks does not last.
        this.setNoGravity(true);
        this.noPhysics = true;
        if (this.level().isClientSide) {
            if (this.random.nextBoolean()) {
                final Direction direction = this.direction();
                this.level().addParticle(
                        ParticleTypes.PORTAL,
                        this.getX() + this.random.nextGaussian() * 0.25,
                        this.getY() + this.random.nextGaussian() * 0.25,
                        this.getZ() + this.random.nextGaussian() * 0.25,
                        direction.getStepX() * 0.5 + this.random.nextGaussian() * 0.25,
                        direction.getStepY() * 0.5 + this.random.nextGaussian() * 0.25,
                        direction.getStepZ() * 0.5 + this.random.nextGaussian() * 0.25
                );
            }
            return;
        }

        final Direction direction = this.direction();
        final AABB area = this.getBoundingBox().inflate(RANGE);
        for (final Entity entity : this.level().getEntities(this, area, Entity::isAlive)) {
            final Vec3 towardCenter = this.position().subtract(entity.position());
            final double distance = towardCenter.length();
            if (distance > RANGE || distance < 1.0E-8) {
                continue;
            }
            // Pulls entities on the side opposite the direction and pushes the rest. With UP, an
            // entity below the origin is pulled and one level with it or above is pushed.
            final boolean pull = switch (direction) {
                case UP -> entity.getY() < this.getY();
                case DOWN -> entity.getY() > this.getY();
                case EAST -> entity.getX() < this.getX();
                case WEST -> entity.getX() > this.getX();
                case SOUTH -> entity.getZ() < this.getZ();
                case NORTH -> entity.getZ() > this.getZ();
            };
            final double impulse = pull ? 0.1 : -0.1;
            // Dividing by distance gives a fixed step. At distance 4, the vector of length 4 is
            // scaled by 0.1/4, which adds 0.1 blocks per tick toward the origin.
            entity.setDeltaMovement(entity.getDeltaMovement().add(towardCenter.scale(impulse / distance)));
            // Marks the entity so the server sends its new velocity to clients.
            entity.hurtMarked = true;
        }

        this.timeToLive -= 1;
        if (this.timeToLive <= 0) {
            this.discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        tag.putInt("ttl", this.timeToLive);
        tag.putByte("direction", this.entityData.get(DIRECTION));
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        // A missing "ttl" tag reads as 0, which is raised to 1 so the field is not discarded
        // before its first tick.
        this.timeToLive = Math.max(1, tag.getInt("ttl"));
        this.entityData.set(DIRECTION, tag.getByte("direction"));
    }
}
