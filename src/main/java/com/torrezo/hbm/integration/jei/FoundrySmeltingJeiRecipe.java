/*
 * Collects the items that the crucible melts into carbon and turns each one into a JEI row that
 * pairs the input with a carbon Scraps stack. moltenCarbonRoutes first gathers candidate stacks
 * from several places: vanilla coal and charcoal, items looked up by id, the registered coke
 * items, powder_coke variants and every coke block type. Each candidate goes through add, which
 * drops duplicates. The method then asks FoundryMaterial what each stack smelts into and keeps
 * only stacks whose result is exactly one carbon stack.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.foundry.FoundryMaterial;
import com.torrezo.hbm.foundry.FoundryMaterialStack;
import com.torrezo.hbm.item.CokeBlockItem;
import com.torrezo.hbm.item.LegacyVariantItem;
import com.torrezo.hbm.item.ScrapsItem;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** JEI row for crucible routes that end as Scraps of one material. */
public record FoundrySmeltingJeiRecipe(ItemStack input, ItemStack output) {
    private static final List<String> LEGACY_INPUT_IDS = List.of(
            "powder_coal", "powder_coal_tiny", "lignite", "powder_lignite",
            "powder_lignite_tiny", "ingot_graphite", "block_graphite",
            "powder_diamond", "bedrock_ore_fragment_diamond");

    public static List<FoundrySmeltingJeiRecipe> moltenCarbonRoutes() {
        var inputs = new LinkedHashMap<String, ItemStack>();
        add(inputs, new ItemStack(Items.COAL));
        add(inputs, new ItemStack(Items.CHARCOAL));
        for (String id : LEGACY_INPUT_IDS) {
            Item item = BuiltInRegistries.ITEM.get(ReinhardtsHBM.id(id));
            // The item registry hands back air for an id that is not registered, so ids with no
            // item behind them add nothing.
            if (item != Items.AIR) add(inputs, new ItemStack(item));
        }
        for (Item item : HbmItems.COKE_ITEMS.values().stream().map(holder -> holder.get()).toList()) {
            add(inputs, new ItemStack(item));
        }
        Item legacyCoke = BuiltInRegistries.ITEM.get(ReinhardtsHBM.id("powder_coke"));
        // Variant stacks are only added when powder_coke is registered as a LegacyVariantItem;
        // otherwise this step is skipped.
        if (legacyCoke instanceof LegacyVariantItem variants) {
            for (String variant : List.of("coal", "lignite", "petroleum")) {
                add(inputs, LegacyVariantItem.stackFor(variants, variant));
            }
        }
        Item cokeBlockItem = HbmBlocks.BLOCK_COKE.get().asItem();
        if (cokeBlockItem instanceof CokeBlockItem blocks) {
            for (CokeBlockItem.CokeType type : CokeBlockItem.CokeType.values()) {
                add(inputs, CokeBlockItem.stackFor(blocks, type));
            }
        }

        var recipes = new ArrayList<FoundrySmeltingJeiRecipe>();
        FoundryMaterial carbon = FoundryMaterial.get("carbon");
        for (ItemStack input : inputs.values()) {
            List<FoundryMaterialStack> products = FoundryMaterial.smeltingMaterialsFromItem(input);
            // Inputs that yield no material, several materials, or a material other than carbon
            // are dropped.
            if (products.size() == 1 && products.getFirst().material() == carbon) {
                recipes.add(new FoundrySmeltingJeiRecipe(
                        input.copy(), ScrapsItem.create(products.getFirst(), true)));
            }
        }
        // The returned list is unmodifiable, and its rows follow the order in which the inputs
        // were gathered.
        return List.copyOf(recipes);
    }

    /**
     * Adds a copy of the stack under an id-plus-components key, so that stacks of the same item
     * with different components still get separate rows.
     */
    private static void add(Map<String, ItemStack> inputs, ItemStack stack) {
        if (stack.isEmpty()) return;
        String key = BuiltInRegistries.ITEM.getKey(stack.getItem()) + "|" + stack.getComponents();
        // putIfAbsent keeps the first stack seen for each key, and the LinkedHashMap keeps
        // insertion order.
        inputs.putIfAbsent(key, stack.copy());
    }
}
