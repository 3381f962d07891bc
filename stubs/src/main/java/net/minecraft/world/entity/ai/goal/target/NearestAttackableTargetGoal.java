// Stand-in for Minecraft's NearestAttackableTargetGoal: the mob takes as target the nearest living
// entity of the class within its follow range that passes the condition (every randomInterval
// ticks on average; 0 or 1 means every tick), and keeps it while it lives and stays in range.
// Line of sight and reachability are not checked by the stand-in.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> condition;
    private LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> condition) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.condition = condition == null ? entity -> true : condition;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private double followRange() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 1 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(followRange()),
                        entity -> entity != mob && entity.isAlive() && condition.test(entity)
                                && mob.distanceTo(entity) <= followRange()).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return target != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity current = mob.getTarget();
        return current != null && current.isAlive() && mob.distanceTo(current) <= followRange();
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
