// Stand-in for Minecraft's ClientTooltipComponent: a part of a tooltip drawn on the client; create
// builds one for an item's tooltip data through the factory registered for its class.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }

    @SuppressWarnings("unchecked")
    static ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory =
                (Function<TooltipComponent, ClientTooltipComponent>) RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(data.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent " + data.getClass());
        }
        return factory.apply(data);
    }
}
