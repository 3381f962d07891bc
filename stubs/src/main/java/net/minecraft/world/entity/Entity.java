// Stand-in for Minecraft's Entity: a thing with a type, a level and a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final int id = ++nextId;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private int remainingFireTicks;
    private boolean removed;
    private boolean crouching;
    private final java.util.UUID uuid = java.util.UUID.randomUUID();
    /** How many ticks the entity has lived. */
    public int tickCount;
    /** The position at the start of the tick. */
    public double xo;
    public double yo;
    public double zo;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
    }

    /** Takes damage; a plain entity has no health and ignores it. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * Moves the entity into the level at the position, turned as given. The stand-in's server has
     * one level, so a move to another level only hands the entity to it.
     */
    public boolean teleportTo(net.minecraft.server.level.ServerLevel level, double x, double y, double z,
                              java.util.Set<RelativeMovement> relative, float yRot, float xRot) {
        if (level != this.level) {
            this.level = level;
            level.addFreshEntity(this);
        }
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    public java.util.UUID getUUID() {
        return uuid;
    }

    /** The height of the eyes: 0.85 of the box up from the feet. */
    public double getEyeY() {
        return y + getBbHeight() * 0.85F;
    }

    /** Whether the block at the entity's feet holds water. */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).getFluidState().is(net.minecraft.world.level.material.Fluids.WATER);
    }

    /** In water, or out in the rain (the stand-in has no bubble columns). */
    public boolean isInWaterRainOrBubble() {
        return isInWater() || level.isRainingAt(blockPosition());
    }

    public boolean isShiftKeyDown() {
        return crouching;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void setShiftKeyDown(boolean crouching) {
        this.crouching = crouching;
    }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Gets off what the entity rides; stand-in entities ride nothing, so nothing changes. */
    public void stopRiding() {
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** The horizontal direction the entity looks in. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** Width and height of the entity's box; a plain entity has none. */
    public float getBbWidth() {
        return 0.0F;
    }

    public float getBbHeight() {
        return 0.0F;
    }

    /** The box that stands on the entity's position, centred on it horizontally. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x, point.y, point.z);
    }
}
