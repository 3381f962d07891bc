// Stand-in for Minecraft's cave spider: a small hostile mob with no behaviour in the stand-in host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CaveSpider extends Monster {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) {
        super(type, level);
    }

    /** It has no behaviour in the stand-in: it neither thinks nor moves. */
    @Override
    public void aiStep() {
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
