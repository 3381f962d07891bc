/*
 * Concrete celestial fish that watches players up to six blocks away. On death it drops 0 to 2
 * scuttertails, plus up to the killer's Looting level.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class LegacyScutterfishEntity extends LegacyCelestialFishEntity {
    public LegacyScutterfishEntity(EntityType<? extends LegacyScutterfishEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected float watchDistance() {
        return 6.0F;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        dropWaterMobItem(level, HbmItems.SCUTTERTAIL.get());
    }
}
