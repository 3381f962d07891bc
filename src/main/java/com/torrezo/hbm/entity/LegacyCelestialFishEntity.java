/*
 * Base for small water mobs that wander by nudging their velocity toward a randomly re-picked
 * point, and that flop about when stranded on land. While submerged, tick refreshes and steers
 * toward that point. travel swaps vanilla water movement for plain damping, so those small pulls
 * alone shape the swim path. Subclasses supply the player-watch distance and call the shared
 * looting and drop helpers from their loot code.
 */
package com.torrezo.hbm.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LegacyCelestialFishEntity extends WaterAnimal {
    private Vec3 swimTarget = Vec3.ZERO;

    protected LegacyCelestialFishEntity(EntityType<? extends LegacyCelestialFishEntity> type, Level level) {
        super(type, level);
        // The target is taken from the mob's own position on its first swim tick, once that
        // position is set, so moveTowardsTarget adds no pull until a new target is picked.
        swimTarget = null;
        getNavigation().setCanFloat(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return WaterAnimal.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 15.0D)
                .add(Attributes.FOLLOW_RANGE, 10.0D);
    }

    @Override
    protected void registerGoals() {
        // Watching players ranks above random glancing; neither goal moves the fish, so all
        // swimming comes from tick.
        goalSelector.addGoal(0, new LookAtPlayerGoal(this, Player.class, watchDistance()));
        goalSelector.addGoal(1, new RandomLookAroundGoal(this));
    }

    protected abstract float watchDistance();

    @Override
    public void tick() {
        super.tick();
        if (isInWater()) {
            updateSwimTarget();
            moveTowardsTarget();
        } else {
            // Out of water, pitch creeps up each tick and yaw snaps to zero. On the ground, each
            // horizontal axis gets a kick between -0.4 and 0.4, the difference of two uniform
            // draws, which makes the fish flop.
            setXRot(getXRot() + 0.2F);
            setYRot(0.0F);
            if (onGround()) {
                setDeltaMovement(getDeltaMovement().add(
                        0.4D * random.nextDouble() - 0.4D * random.nextDouble(),
                        0.0D,
                        0.4D * random.nextDouble() - 0.4D * random.nextDouble()
                ));
            }
        }
    }

    @Override
    public void travel(Vec3 ignored) {
        if (!isInWater()) {
            super.travel(ignored);
            return;
        }
        Vec3 motion = getDeltaMovement();
        // Submerged, vanilla travel is bypassed. Motion is damped by 0.8 per tick.
        setDeltaMovement(motion.x * 0.8D, motion.y * 0.8D, motion.z * 0.8D);
        move(MoverType.SELF, getDeltaMovement());
    }

    protected final int legacyLootingLevel(ServerLevel level) {
        if (getLastHurtByMob() == null || getLastHurtByMob().getMainHandItem().isEmpty()) {
            return 0;
        }
        return EnchantmentHelper.getItemEnchantmentLevel(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING),
                getLastHurtByMob().getMainHandItem()
        );
    }

    protected final void dropWaterMobItem(ServerLevel level, Item item) {
        // Zero to two items, plus zero up to the Looting level; with Looting III a kill yields 0
        // to 5.
        int count = random.nextInt(3) + random.nextInt(1 + legacyLootingLevel(level));
        for (int index = 0; index < count; index++) {
            spawnAtLocation(item);
        }
    }

    private void updateSwimTarget() {
        // A new target is drawn on about one tick in 200, which is roughly every ten seconds at 20
        // ticks a second.
        if (random.nextInt(200) != 0) {
            return;
        }
        double targetX = getX() + (random.nextDouble() - 0.5D) * 20.0D;
        // The target lies within 10 blocks horizontally and 4 vertically of the fish, with its
        // height kept inside the build limits.
        double targetY = Math.clamp(
                getY() + (random.nextDouble() - 0.5D) * 8.0D,
                level().getMinBuildHeight(),
                level().getMaxBuildHeight() - 1
        );
        double targetZ = getZ() + (random.nextDouble() - 0.5D) * 20.0D;
        swimTarget = new Vec3(targetX, targetY, targetZ);
    }

    private void moveTowardsTarget() {
        if (swimTarget == null) {
            swimTarget = position();
        }
        Vec3 delta = swimTarget.subtract(position());
        double distance = delta.length();
        if (distance < 1.0E-7D) {
            return;
        }
        Vec3 direction = delta.scale(1.0D / distance);
        // Each tick adds a 0.01 pull toward the target plus up to 0.01 of random jitter per axis.
        // Against the 0.8 damping in travel, the steady pull settles at a few hundredths of a
        // block per tick.
        setDeltaMovement(getDeltaMovement().add(
                direction.x * 0.01D + (random.nextDouble() - 0.5D) * 0.02D,
                direction.y * 0.01D + (random.nextDouble() - 0.5D) * 0.02D,
                direction.z * 0.01D + (random.nextDouble() - 0.5D) * 0.02D
        ));

        // Subtracting 90 turns the atan2 angle into a yaw facing the target. Pitch is negated so
        // that a rising path tilts the head up.
        float targetYaw = (float) (Math.atan2(direction.z, direction.x) * 180.0D / Math.PI) - 90.0F;
        float targetPitch = (float) -Math.toDegrees(Math.atan2(direction.y, Math.sqrt(direction.x * direction.x + direction.z * direction.z)));
        setYRot(approachRotation(getYRot(), targetYaw, 10.0F));
        setXRot(approachRotation(getXRot(), targetPitch, 10.0F));
        yBodyRot = getYRot();
        yHeadRot = getYRot();
    }

    private static float approachRotation(float current, float target, float maximum) {
        // wrapDegrees gives the shortest signed turn: from 170 toward -170 the delta is 20, which
        // is clamped to 10 and gives 180.
        float delta = Mth.wrapDegrees(target - current);
        return current + Math.clamp(delta, -maximum, maximum);
    }
}
