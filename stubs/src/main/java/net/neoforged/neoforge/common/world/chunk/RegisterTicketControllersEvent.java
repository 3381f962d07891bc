// Stand-in for NeoForge's RegisterTicketControllersEvent: the mod-bus event that collects the ticket controllers by id.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, TicketController> controllers = new LinkedHashMap<>();

    /** A second controller under the same id throws, as the host refuses it. */
    public void register(TicketController controller) {
        if (controllers.putIfAbsent(controller.id(), controller) != null) {
            throw new IllegalStateException("Duplicate ticket controller " + controller.id());
        }
    }

    /** The ids of the controllers registered, in order. */
    public Set<ResourceLocation> ids() {
        return controllers.keySet();
    }
}
