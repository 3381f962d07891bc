/*
 * Lists the two ICF tooling steps shown in JEI, each turning one construction-part variant into
 * another using materials and a tool. Variant 1 plus one bronze plate, either bismuth or arsenic,
 * under a blowtorch gives variant 2. Variant 3 plus one cast steel plate and four dura-steel bolts
 * under a boltgun gives variant 4.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public record IcfToolingJeiRecipe(ItemStack input, List<List<ItemStack>> materials, ItemStack tool, ItemStack output) {
    public static List<IcfToolingJeiRecipe> createAll() {
        return List.of(
            new IcfToolingJeiRecipe(
                component(1),
                List.of(List.of(material("plate_cast_bismuth_bronze", 1), material("plate_cast_arsenic_bronze", 1))),
                new ItemStack(HbmItems.BLOWTORCH.get()),
                component(2)
            ),
            new IcfToolingJeiRecipe(
                component(3),
                List.of(
                    List.of(material("plate_cast_steel", 1)),
                    List.of(new ItemStack(HbmItems.BOLT_DURA_STEEL.get(), 4))
                ),
                new ItemStack(HbmItems.BOLTGUN.get()),
                component(4)
            )
        );
    }

    /**
     * Always a single-item stack, so each step's input and output count one.
     */
    private static ItemStack component(int variant) {
        return new ItemStack(HbmBlocks.icfConstructionPart(variant).get());
    }

    private static ItemStack material(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ReinhardtsHBM.id(path)), count);
    }
}
