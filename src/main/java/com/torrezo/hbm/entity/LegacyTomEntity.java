/*
 * Tom, the Horizons satellite's payload: a body sent down on a column from the top of the world.
 * spawn puts it above the centre of the target column; its fall and impact belong to the
 * explosions.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LegacyTomEntity extends Entity {
    public LegacyTomEntity(EntityType<? extends LegacyTomEntity> type, Level level) {
        super(type, level);
    }

    /** Adds a Tom at the top build height above the centre of column x, z. */
    public static LegacyTomEntity spawn(ServerLevel level, int x, int z) {
        LegacyTomEntity tom = new LegacyTomEntity(HbmEntityTypes.LEGACY_TOM.get(), level);
        tom.setPos(x + 0.5D, level.getMaxBuildHeight(), z + 0.5D);
        level.addFreshEntity(tom);
        return tom;
    }
}
