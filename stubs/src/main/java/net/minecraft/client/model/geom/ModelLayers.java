// Stand-in for Minecraft's ModelLayers: the vanilla model layers the mod bakes, and their shapes.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation COW = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("cow"), "main");

    private ModelLayers() {
    }

    /** The definition of a vanilla layer, or null for one vanilla lacks. */
    static LayerDefinition vanilla(ModelLayerLocation location) {
        return location.equals(COW) ? CowModel.createBodyLayer() : null;
    }
}
