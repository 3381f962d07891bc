package com.torrezo.hbm.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A glyphid, the hostile bug that invasion drop pods carry. The grunt, brawler, digger, blaster
 * and behemoth types all make one; only their registered type tells them apart for now.
 */
public class LegacyGlyphidEntity extends Monster {
    public LegacyGlyphidEntity(EntityType<? extends LegacyGlyphidEntity> type, Level level) {
        super(type, level);
    }
}
