// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is made with: the client's baked model layers. */
    class Context {
        public net.minecraft.client.model.geom.ModelPart bakeLayer(net.minecraft.client.model.geom.ModelLayerLocation layer) {
            return net.minecraft.client.Minecraft.getInstance().getEntityModels().bakeLayer(layer);
        }
    }
}
