/*
 * Hands the client extensions of the mod's items, their own renderers, to the client: each item
 * that has them gives them through its initializeClient; a plain item's are made here.
 */
package com.torrezo.hbm.client;

import com.torrezo.hbm.client.render.ModularJetpackItemRenderer;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class HbmClientItemExtensions {
    private HbmClientItemExtensions() {
    }

    @SubscribeEvent
    public static void registerItemExtensions(RegisterClientExtensionsEvent event) {
        HbmItems.MACHINE_MINING_LASER.get().initializeClient(
                extensions -> event.registerItem(extensions, HbmItems.MACHINE_MINING_LASER.get()));
        HbmItems.TURRET_JEREMY.get().initializeClient(
                extensions -> event.registerItem(extensions, HbmItems.TURRET_JEREMY.get()));
        HbmItems.TURRET_CHEKHOV.get().initializeClient(
                extensions -> event.registerItem(extensions, HbmItems.TURRET_CHEKHOV.get()));
        event.registerItem(new IClientItemExtensions() {
            private final ModularJetpackItemRenderer renderer = new ModularJetpackItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        }, HbmItems.JETPACK_MODULAR.get());
    }
}
