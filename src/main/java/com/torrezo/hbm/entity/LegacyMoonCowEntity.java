/*
 * Cow variant that breeds only moon cows, speaks quietly, drops leather and cheese on death, and
 * uses its own move control to walk backwards toward its destination.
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
        this.moveControl = new MoonWalkControl(this);
    }

    @Override
    public Cow getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Breeding ignores the partner's type and always produces a moon cow.
        return HbmEntityTypes.MOON_COW.get().create(level);
    }

    @Override
    public float getSoundVolume() {
        return 0.1F;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // Looting is read from the last attacker's main-hand item and stays 0 when there is no
        // attacker or its hand is empty.
        int looting = 0;
        if (getLastHurtByMob() != null && !getLastHurtByMob().getMainHandItem().isEmpty()) {
            looting = EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.LOOTING),
                    getLastHurtByMob().getMainHandItem());
        }
        // Leather drops 0–2 plus 0..looting, so with looting 3 the range is 0–5.
        int leather = random.nextInt(3) + random.nextInt(1 + looting);
        for (int index = 0; index < leather; index++) {
            spawnAtLocation(Items.LEATHER);
        }
        // Cheese drops 1–3 plus 0..looting, so at least one always drops.
        int cheese = random.nextInt(3) + 1 + random.nextInt(1 + looting);
        for (int index = 0; index < cheese; index++) {
            spawnAtLocation(new ItemStack(HbmItems.CHEESE.get()));
        }
    }

    private static final class MoonWalkControl extends MoveControl {
        private MoonWalkControl(Mob mob) {
            super(mob);
        }

        @Override
        public void tick() {
            // Forward input is cleared every tick, so the cow stops unless a new MOVE_TO order
            // arrives.
            this.mob.setZza(0.0F);
            if (this.operation != Operation.MOVE_TO) {
                return;
            }
            // The order is consumed here, so each wanted position drives only one tick of motion.
            this.operation = Operation.WAIT;
            // The feet height is rounded to the nearest block level before the vertical gap is
            // measured.
            int roundedFeet = (int) Math.floor(this.mob.getBoundingBox().minY + 0.5);
            double deltaX = this.wantedX - this.mob.getX();
            double deltaZ = this.wantedZ - this.mob.getZ();
            double deltaY = this.wantedY - roundedFeet;
            double distanceSquared = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
            // About 0.0005 squared; a target this close counts as reached.
            if (distanceSquared < 2.500000277905201E-7D) {
                return;
            }
            // Adding 90 instead of subtracting turns the body to face away from the target, and
            // the negative forward input below then carries the cow backwards toward it.
            float yaw = (float) (Math.atan2(deltaZ, deltaX) * 180.0D / Math.PI) + 90.0F;
            this.mob.setYRot(this.rotlerp(this.mob.getYRot(), yaw, 30.0F));
            float speed = (float) (this.speedModifier * this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
            this.mob.setSpeed(speed);
            this.mob.setZza(-speed);
            // The cow jumps only when the target is higher and less than one block away
            // horizontally.
            if (deltaY > 0.0D && deltaX * deltaX + deltaZ * deltaZ < 1.0D) {
                this.mob.getJumpControl().jump();
            }
        }
    }
}
