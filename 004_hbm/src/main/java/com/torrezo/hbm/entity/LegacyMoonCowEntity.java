/*
 * Defines a cow that breeds only into its own registered type, sounds at a tenth of normal volume,
 * and drops leather and cheese on death, with both counts raised by the killer's Looting level.
 * Its constructor swaps in a move controller that turns the mob away from each navigation waypoint
 * and drives it backwards. Pathfinding still chooses where it goes; the controller only changes
 * how it faces and pushes.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public final class LegacyMoonCowEntity extends Cow {
    public LegacyMoonCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        // Must run after super so it replaces the controller the base mob created; navigation then
        // feeds its waypoints into this one.
        this.moveControl = new MoonWalkControl(this);
    }

    @Override
    public Cow getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return HbmEntityTypes.MOON_COW.get().create(level);
    }

    @Override
    public float getSoundVolume() {
        return 0.1F;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        int looting = 0;
        if (getLastHurtByMob() != null && !getLastHurtByMob().getMainHandItem().isEmpty()) {
            looting = EnchantmentHelper.getItemEnchantmentLevel(
                    level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING),
                    getLastHurtByMob().getMainHandItem()
            );
        }

        // Looting widens both rolls: with Looting II, leather ranges from 0 to 4, and cheese,
        // which has a floor of one, ranges from 1 to 5.
        int leather = random.nextInt(3) + random.nextInt(1 + looting);
        for (int index = 0; index < leather; index++) {
            spawnAtLocation(Items.LEATHER);
        }
        int cheese = random.nextInt(3) + 1 + random.nextInt(1 + looting);
        for (int index = 0; index < cheese; index++) {
            spawnAtLocation(new ItemStack(HbmItems.CHEESE.get()));
        }
    }

    // Faces away from the target and walks backwards towards it.
    private static final class MoonWalkControl extends MoveControl {
        private MoonWalkControl(Mob mob) {
            super(mob);
        }

        @Override
        public void tick() {
            // Forward input is cleared first, so the mob stops pushing on any tick without a fresh
            // move request.
            mob.setZza(0.0F);
            if (operation != Operation.MOVE_TO) {
                return;
            }

            // The request is consumed here, so the controller steers again only after navigation
            // sets a new target.
            operation = Operation.WAIT;
            int roundedFeet = (int) Math.floor(mob.getBoundingBox().minY + 0.5D);
            double deltaX = wantedX - mob.getX();
            double deltaZ = wantedZ - mob.getZ();
            double deltaY = wantedY - roundedFeet;
            double distanceSquared = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
            if (distanceSquared < 2.500000277905201E-7D) {
                return;
            }

            // Adding 90 makes the yaw face away from the waypoint. For a target due east (+X),
            // atan2 gives 0 and a yaw of 90 faces west, so the negative forward input below backs
            // the cow east. rotlerp caps the turn at 30 degrees a tick.
            float yaw = (float) (Math.atan2(deltaZ, deltaX) * 180.0D / Math.PI) + 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 30.0F));
            float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
            mob.setSpeed(speed);
            mob.setZza(-speed);
            // Jumps only when the waypoint is above the rounded feet level and less than one block
            // away horizontally.
            if (deltaY > 0.0D && deltaX * deltaX + deltaZ * deltaZ < 1.0D) {
                mob.getJumpControl().jump();
            }
        }
    }
}
