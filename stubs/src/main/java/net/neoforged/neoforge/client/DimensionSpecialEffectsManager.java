// Stand-in for NeoForge's DimensionSpecialEffectsManager: the client's effects by dimension type,
// filled once by RegisterDimensionSpecialEffectsEvent.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

import java.util.HashMap;
import java.util.Map;

public final class DimensionSpecialEffectsManager {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    private DimensionSpecialEffectsManager() {
    }

    public static void init(IEventBus modBus) {
        modBus.post(new RegisterDimensionSpecialEffectsEvent(EFFECTS));
    }

    /** The effects registered for the dimension type, or null. */
    public static DimensionSpecialEffects getForType(ResourceLocation dimensionType) {
        return EFFECTS.get(dimensionType);
    }
}
