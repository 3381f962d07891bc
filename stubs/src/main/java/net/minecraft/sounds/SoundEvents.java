// Stand-in for Minecraft's SoundEvents: the vanilla sounds that the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> GENERIC_EXPLODE =
            Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.parse("entity.generic.explode")));

    private SoundEvents() {
    }
}
