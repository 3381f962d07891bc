// Stand-in for NeoForge's RegisterClientExtensionsEvent: where the client's item extensions are
// registered.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    /** The extensions of each item, as the client keeps them. */
    public static final Map<Item, IClientItemExtensions> ITEMS = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (ITEMS.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for " + item);
            }
        }
    }
}
