// Stand-in for NeoForge's EntityRenderersEvent: where the client registers its renderers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** The renderer made for each block entity type, as the client's dispatcher keeps them. */
        public static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            BLOCK_ENTITY_RENDERERS.put(type, provider.create(new BlockEntityRendererProvider.Context()));
        }

        /** The renderer made for each entity type, as the client's dispatcher keeps them. */
        public static final Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> ENTITY_RENDERERS = new LinkedHashMap<>();

        public <T extends net.minecraft.world.entity.Entity> void registerEntityRenderer(
                net.minecraft.world.entity.EntityType<? extends T> type,
                net.minecraft.client.renderer.entity.EntityRendererProvider<T> provider) {
            ENTITY_RENDERERS.put(type, provider.create(new net.minecraft.client.renderer.entity.EntityRendererProvider.Context()));
        }
    }

    /** Where the client learns the mods' entity model layers, before renderers bake them. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        /** The registered layers, as the client's model set keeps them. */
        public static final Map<net.minecraft.client.model.geom.ModelLayerLocation,
                java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> LAYERS = new LinkedHashMap<>();

        public void registerLayerDefinition(net.minecraft.client.model.geom.ModelLayerLocation layer,
                                            java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition> definition) {
            LAYERS.put(layer, definition);
        }
    }
}
