/*
 * Drives a creeper from its tick alone: the target selector picks the nearest player, and tick
 * either burns the fuse while that player stays close or clears it and re-paths every 10 ticks, so
 * the fuse counts consecutive close ticks only.
 */
package com.torrezo.hbm.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Creeper of the old kinds. It hunts the nearest player, walking to it every 10 ticks; within 3
 * blocks of its target the fuse burns, and it goes out again when the target gets away. After 30 ticks of fuse it explodes
 * with the kind's power and is gone.
 */
public abstract class LegacyCreeperEntity extends Monster {
    public enum Kind {
        FLESH(3.0F);

        private final float explosionRadius;

        Kind(float explosionRadius) {
            this.explosionRadius = explosionRadius;
        }

        public float explosionRadius() {
            return explosionRadius;
        }
    }

    public static final int FUSE_TICKS = 30;

    private final Kind kind;
    /**
     * The fuse is not written to the save tag, so a reloaded creeper starts its count from 0.
     */
    private int fuse;

    protected LegacyCreeperEntity(EntityType<? extends LegacyCreeperEntity> type, Level level, Kind kind) {
        super(type, level);
        this.kind = kind;
    }

    protected static AttributeSupplier.Builder createAttributes(double health, double speed) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, speed);
    }

    public Kind kind() {
        return kind;
    }

    public int fuse() {
        return fuse;
    }

    @Override
    protected void registerGoals() {
        // An interval of 0 lets the goal look for a player every time it runs, and the true flag
        // admits only a player it can see.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
        goalSelector.addGoal(5, new RandomStrollGoal(this, 0.8D));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || !isAlive()) {
            return;
        }
        LivingEntity target = getTarget();
        // A dead or missing target resets the fuse, so a creeper whose target dies mid-fuse does
        // not explode.
        if (target == null || !target.isAlive()) {
            fuse = 0;
        } else if (distanceToSqr(target) < 9.0D) {
            if (++fuse >= FUSE_TICKS) {
                // MOB interaction lets the blast break blocks only as the world's mob griefing
                // rule allows.
                level().explode(this, getX(), getY(), getZ(), kind.explosionRadius(), false, Level.ExplosionInteraction.MOB);
                discard();
            }
        } else {
            fuse = 0;
            if (tickCount % 10 == 0) {
                getNavigation().moveTo(target.getX(), target.getY(), target.getZ(), 1.0D);
            }
        }
    }
}
