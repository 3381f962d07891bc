/*
 * Creeper variant of kind FLESH whose attribute builder passes its health and speed to the shared
 * creeper setup.
 */
package com.torrezo.hbm.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Flesh-themed creeper with 20 HP and a movement speed of 0.25.
 */
public final class LegacyFleshCreeperEntity extends LegacyCreeperEntity {
    public LegacyFleshCreeperEntity(EntityType<? extends LegacyFleshCreeperEntity> type, Level level) {
        super(type, level, Kind.FLESH);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(20.0D, 0.25D);
    }
}
