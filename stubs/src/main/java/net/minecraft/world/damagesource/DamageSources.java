// Stand-in for Minecraft's DamageSources: makes the damage source of a damage type.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(type);
    }
}
