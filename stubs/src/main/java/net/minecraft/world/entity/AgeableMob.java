// Stand-in for Minecraft's AgeableMob: a mob that breeds young of its kind.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** The young that two parents make, or null when they make none. */
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);
}
