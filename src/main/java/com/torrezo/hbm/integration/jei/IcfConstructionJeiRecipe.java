/*
 * Describes one ICF construction for JEI display. It has six material entries, a blowtorch and a
 * boltgun as tools, the core structure block, and the finished ICF block as its result. create
 * builds it from two helpers: component makes construction-part block stacks, and material looks
 * items up by id in the built-in item registry.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public record IcfConstructionJeiRecipe(
    List<List<ItemStack>> materials,
    List<ItemStack> tools,
    ItemStack core,
    ItemStack result
) {
    public static IcfConstructionJeiRecipe create() {
        return new IcfConstructionJeiRecipe(
            List.of(
                List.of(component(0, 50)),
                List.of(component(3, 240)),
                List.of(new ItemStack(HbmItems.BOLT_DURA_STEEL.get(), 960)),
                List.of(material("plate_cast_steel", 240)),
                List.of(component(1, 117)),
                List.of(material("plate_cast_bismuth_bronze", 117), material("plate_cast_arsenic_bronze", 117))
            ),
            List.of(new ItemStack(HbmItems.BLOWTORCH.get()), new ItemStack(HbmItems.BOLTGUN.get())),
            new ItemStack(HbmBlocks.STRUCT_ICF_CORE.get()),
            new ItemStack(HbmBlocks.ICF.get())
        );
    }

    private static ItemStack component(int variant, int count) {
        ItemStack stack = new ItemStack(HbmBlocks.icfConstructionPart(variant).get());
        stack.setCount(count);
        return stack;
    }

    private static ItemStack material(String path, int count) {
        // An id with no registered item resolves to the item registry's default entry, air, rather
        // than throwing.
        return new ItemStack(BuiltInRegistries.ITEM.get(ReinhardtsHBM.id(path)), count);
    }
}
