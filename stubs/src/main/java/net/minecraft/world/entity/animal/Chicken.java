// Stand-in for Minecraft's Chicken: a farm bird that flutters down rather than falls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Chicken extends LivingEntity {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }
}
