// Stand-in for Minecraft's SoundEvents: the vanilla sounds that the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = vanilla("entity.enderman.teleport");
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = vanilla("entity.zombie.break_wooden_door");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = vanilla("block.iron_trapdoor.close");
    public static final SoundEvent IRON_DOOR_OPEN = vanilla("block.iron_door.open");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(vanilla("ui.button.click"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(vanilla("entity.generic.explode"));

    private SoundEvents() {
    }

    private static SoundEvent vanilla(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
