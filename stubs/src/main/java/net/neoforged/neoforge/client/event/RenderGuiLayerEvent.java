// Stand-in for NeoForge's RenderGuiLayerEvent: fired on the game bus around drawing one HUD layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final ResourceLocation name;

    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, ResourceLocation name) {
        this.guiGraphics = guiGraphics;
        this.name = name;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public ResourceLocation getName() {
        return name;
    }

    /**
     * NeoForge's layer Pre can be cancelled to skip the layer; this one cannot.
     */
    public static class Pre extends RenderGuiLayerEvent {
        public Pre(GuiGraphics guiGraphics, ResourceLocation name) {
            super(guiGraphics, name);
        }
    }
}
