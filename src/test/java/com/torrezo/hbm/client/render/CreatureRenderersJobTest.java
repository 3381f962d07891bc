/*
 * Renders each listed creature type into a recording buffer source and checks that something was
 * drawn, that culling accepts a view around the creature and that it rejects a distant one. It
 * then draws the modular jetpack item in every display context and counts its buffer requests. A
 * second test checks that each registered entity type of the mod has a renderer. The buffer source
 * only logs which render types are asked for and hands back a vertex consumer that discards
 * everything.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;

/** The creature renderers and the modular jetpack's item renderer, registered and drawing. */
class CreatureRenderersJobTest {
    @Test
    @SuppressWarnings("unchecked")
    void eachCreatureRendererIsRegisteredAndDraws() {
        // The server overworld; the entities are created in it but never added to it, so only
        // their rendering is exercised.
        var level = HostLauncher.start().overworld();
        List<RenderType> used = new ArrayList<>();
        // Each request for a render type is logged in used, so a renderer that draws nothing
        // leaves the list empty.
        MultiBufferSource buffers = type -> {
            used.add(type);
            return VertexConsumer.NONE;
        };
        for (EntityType<?> type : List.of(HbmEntityTypes.MOON_COW.get(), HbmEntityTypes.TANKBOT.get(), HbmEntityTypes.COMBAT_DROP_POD.get(),
                HbmEntityTypes.SIEGE_CRAFT.get(), HbmEntityTypes.SIEGE_UFO.get(), HbmEntityTypes.ZIRNOX_DEBRIS.get(),
                HbmEntityTypes.SCUTTERFISH.get(), HbmEntityTypes.SCUTTLECRAB.get(), HbmEntityTypes.DEPTH_SQUID.get(),
                HbmEntityTypes.SCRAPFISH.get(), HbmEntityTypes.SIFTER_EEL.get())) {
            // The cast is unchecked because the registry map holds renderers of wildcard entity
            // types.
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.get(type);
            Entity entity = type.create(level);
            // Placed at x 17600.5, inside the first frustum below, which spans x 17590 to 17610, y
            // 60 to 80 and z -10 to 10.
            entity.moveTo(17600.5, 70, 0.5, 0.0F, 0.0F);
            // Cleared for each type, so a failing assertion names the type that drew nothing.
            used.clear();
            renderer.render(entity, 0.0F, 0.5F, new PoseStack(), buffers, 0xF000F0);
            assertFalse(used.isEmpty(), type.toString());
            assertTrue(renderer.shouldRender(entity, new Frustum(new AABB(17590, 60, -10, 17610, 80, 10)), 17600, 70, 0));
            // A one-block box at the origin, about 17600 blocks away on x, must not see it.
            assertFalse(renderer.shouldRender(entity, new Frustum(new AABB(0, 0, 0, 1, 1, 1)), 0, 0, 0));
        }
        var jetpack = assertInstanceOf(ModularJetpackItemRenderer.class, IClientItemExtensions.of(HbmItems.JETPACK_MODULAR.get()).getCustomRenderer());
        for (ItemDisplayContext context : ItemDisplayContext.values()) {
            used.clear();
            jetpack.renderByItem(new ItemStack(HbmItems.JETPACK_MODULAR.get()), context, new PoseStack(), buffers, 0, 0);
            // Five render-type requests are expected for each context, whatever the context.
            assertEquals(5, used.size(), "one buffer per group");
        }
    }

    @Test
    void everyEntityTypeOfTheModHasARenderer() {
        HostLauncher.start();
        // Each entry of the mod's entity-type register is checked, with its id in the failure
        // message.
        HbmEntityTypes.ENTITY_TYPES.getEntries().forEach(type ->
                assertNotNull(EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.get(type.get()), type.getId().toString()));
    }
}
