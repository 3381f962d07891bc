// Stand-in for Minecraft's RandomLookAroundGoal: now and then (2 in 100 ticks) the mob turns its
// head to a random direction for 20 ticks or more.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

import java.util.EnumSet;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private float relativeYaw;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return mob.getRandom().nextFloat() < 0.02F;
    }

    @Override
    public boolean canContinueToUse() {
        return lookTime >= 0;
    }

    @Override
    public void start() {
        relativeYaw = mob.getRandom().nextFloat() * 360.0F;
        lookTime = 20 + mob.getRandom().nextInt(20);
    }

    @Override
    public void tick() {
        lookTime--;
        mob.yHeadRot = mob.getYRot() + relativeYaw;
    }
}
