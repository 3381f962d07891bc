/*
 * Guns for weapon crates from TACZ, another mod. Without TACZ loaded there are no random guns and
 * the drop is empty; with it, a gun is any item of its namespace.
 */
package com.torrezo.hbm.integration.tacz;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class TaczWeaponCrateCompat {
    private static final String TACZ = "tacz";

    private TaczWeaponCrateCompat() {
    }

    public static boolean hasRandomGuns() {
        return !guns().isEmpty();
    }

    public static ItemStack randomGunDrop(RegistryAccess registryAccess, RandomSource random) {
        List<ResourceLocation> guns = guns();
        return guns.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(guns.get(random.nextInt(guns.size()))));
    }

    private static List<ResourceLocation> guns() {
        if (!ModList.get().isLoaded(TACZ)) {
            return List.of();
        }
        return BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(TACZ)).toList();
    }
}
