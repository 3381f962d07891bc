/*
 * The death ray satellite's blast: it stands where the ray meets the ground, on the surface of the
 * target column. What the blast does there belongs to the explosions.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LegacyDeathBlastEntity extends Entity {
    public LegacyDeathBlastEntity(EntityType<? extends LegacyDeathBlastEntity> type, Level level) {
        super(type, level);
    }

    public LegacyDeathBlastEntity(Level level, double x, double y, double z) {
        this(HbmEntityTypes.LEGACY_DEATH_BLAST.get(), level);
        setPos(x, y, z);
    }
}
