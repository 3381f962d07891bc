// Stand-in for Minecraft's cave spider: a small hostile mob with no behaviour in the stand-in host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CaveSpider extends Monster {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) {
        super(type, level);
    }

    @Override
    public float getBbWidth() {
        return 0.7F;
    }

    @Override
    public float getBbHeight() {
        return 0.5F;
    }
}
