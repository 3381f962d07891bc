// Stand-in for Minecraft's EntityModelSet: the baked entity model layers, vanilla's and those the
// mods registered (RegisterLayerDefinitions); an unknown layer throws.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.containsKey(location)
                ? EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.get(location).get()
                : ModelLayers.vanilla(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}
