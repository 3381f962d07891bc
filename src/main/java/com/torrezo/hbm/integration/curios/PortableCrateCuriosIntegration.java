/*
 * Lets a portable crate be worn in a Curios slot, from where PortableCrateOpenPayload asks to open
 * it: registered at construction when Curios is loaded, it hands Curios the predicate
 * reinhardtshbm:portable_crate, which a slot uses to take the mod's portable crates (the items
 * registered under a name ending in portable_crate) and nothing else.
 */
package com.torrezo.hbm.integration.curios;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

public final class PortableCrateCuriosIntegration {
    public static final ResourceLocation PREDICATE = ReinhardtsHBM.id("portable_crate");

    private PortableCrateCuriosIntegration() {
    }

    public static void register() {
        CuriosApi.registerCurioPredicate(PREDICATE, PortableCrateCuriosIntegration::isPortableCrate);
    }

    static boolean isPortableCrate(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && id.getNamespace().equals(ReinhardtsHBM.MOD_ID) && id.getPath().endsWith("portable_crate");
    }
}
