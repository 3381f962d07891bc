// Stand-in for Minecraft's DamageSource: one hit of a damage type.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public record DamageSource(ResourceKey<DamageType> type) {
    public boolean is(ResourceKey<DamageType> other) {
        return type.equals(other);
    }
}
