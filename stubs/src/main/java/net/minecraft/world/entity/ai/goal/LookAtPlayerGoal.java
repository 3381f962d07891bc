// Stand-in for Minecraft's LookAtPlayerGoal: now and then (2 in 100 ticks) the mob looks at the
// nearest entity of the class within the distance for 40 ticks, turning its head to it.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import java.util.Comparator;
import java.util.EnumSet;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= 0.02F) {
            return false;
        }
        lookAt = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance),
                        entity -> entity != mob && entity.isAlive() && mob.distanceTo(entity) <= lookDistance).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt.isAlive() && mob.distanceTo(lookAt) <= lookDistance && lookTime > 0;
    }

    @Override
    public void start() {
        // Always 40 ticks in this stub; Minecraft's goal adds a random 0 to 39.
        lookTime = 40;
    }

    @Override
    public void tick() {
        lookTime--;
        // Sets only the head's yaw, with no pitch; Minecraft's goal aims through the look control.
        mob.yHeadRot = (float) (Math.toDegrees(Math.atan2(lookAt.getZ() - mob.getZ(), lookAt.getX() - mob.getX())) - 90.0D);
    }
}
