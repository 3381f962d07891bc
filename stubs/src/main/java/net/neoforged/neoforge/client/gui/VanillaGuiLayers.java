// Stand-in for NeoForge's VanillaGuiLayers: the names of the game's own HUD layers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation CROSSHAIR = ResourceLocation.parse("crosshair");

    private VanillaGuiLayers() {
    }
}
