/*
 * Checks that the antimatter flash's renderer draws the entity at several ages and that it culls
 * the entity by view and by camera position. It then checks that the laser detonator's custom item
 * renderer is registered, that its lights model loaded and that it draws in every display context.
 * All drawing goes to a buffer source that discards vertices, so the draw checks only show that
 * each call completes.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.entity.AntimatterFlashEntity;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;

/** The antimatter flash and the laser detonator are drawn by their own renderers. */
class ExplosionRenderersJobTest {
    @Test
    void flashAndDetonatorRenderersAreRegisteredAndDraw() {
        HostLauncher.start();
        MultiBufferSource buffers = type -> VertexConsumer.NONE;
        AntimatterFlashEntityRenderer flash = assertInstanceOf(AntimatterFlashEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.get(HbmEntityTypes.ANTIMATTER_FLASH.get()));
        // Created in the client level and given a position, but never added to the level.
        AntimatterFlashEntity entity = HbmEntityTypes.ANTIMATTER_FLASH.get().create(Minecraft.getInstance().level);
        entity.setPos(16900.0D, 80.0D, 16900.0D);
        // Ages 0, 5 and 12 run the render with different tick counts.
        for (int age : new int[] {0, 5, 12}) {
            entity.tickCount = age;
            flash.render(entity, 0.0F, 0.5F, new PoseStack(), buffers, 0xF000F0);
        }
        // The burst reaches 3.5 blocks, so a view ending 3 blocks short of the entity still sees it.
        Frustum view = new Frustum(new AABB(16890.0D, 70.0D, 16890.0D, 16897.0D, 90.0D, 16897.0D));
        // The camera sits at the view's near corner, 10 blocks from the entity on x and z.
        assertTrue(flash.shouldRender(entity, view, 16890.0D, 80.0D, 16890.0D));
        // Same view, but the camera is 900 blocks away on x and z, and the answer is false, so the
        // camera position also decides it.
        assertFalse(flash.shouldRender(entity, view, 16000.0D, 80.0D, 16000.0D));
        // This view ends at 16895, five blocks short of the entity and beyond the 3.5-block burst.
        assertFalse(flash.shouldRender(entity, new Frustum(new AABB(16800.0D, 70.0D, 16800.0D, 16895.0D, 90.0D, 16895.0D)),
                16890.0D, 80.0D, 16890.0D));

        LaserDetonatorItemRenderer detonator = assertInstanceOf(LaserDetonatorItemRenderer.class,
                IClientItemExtensions.of(HbmItems.DETONATOR_LASER.get()).getCustomRenderer());
        assertFalse(MachineModelRenderer.model(MachineModelRenderer.standalone("weapons/detonator_laser_lights")).missing());
        for (ItemDisplayContext context : ItemDisplayContext.values()) {
            // Drawn with light 0xF000F0 and overlay 0 in each context.
            detonator.renderByItem(new ItemStack(HbmItems.DETONATOR_LASER.get()), context, new PoseStack(), buffers, 0xF000F0, 0);
        }
    }
}
