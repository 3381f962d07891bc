/*
 * The fragment items that the last steps of celestial bedrock ore processing give: one item per
 * material that an ore definition names, registered as bedrock_ore_fragment_<material>.
 */
package com.torrezo.hbm.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BedrockOreFragments {
    private BedrockOreFragments() {
    }

    /** The registry path of the material's fragment item. */
    public static String independentItemPath(String material) {
        return "bedrock_ore_fragment_" + material;
    }

    /** Registers one fragment item per material of the celestial ores, keyed by material. */
    public static Map<String, DeferredHolder<Item, Item>> register(DeferredRegister<Item> items) {
        Map<String, DeferredHolder<Item, Item>> fragments = new LinkedHashMap<>();
        for (CelestialBedrockOres.Definition definition : CelestialBedrockOres.definitions()) {
            for (CelestialBedrockOres.Output output : new CelestialBedrockOres.Output[] {
                    definition.primary(), definition.acid(), definition.solvent(), definition.rad()}) {
                fragments.computeIfAbsent(output.material(), material ->
                        items.register(independentItemPath(material), () -> new Item(new Item.Properties())));
            }
        }
        return Map.copyOf(fragments);
    }
}
