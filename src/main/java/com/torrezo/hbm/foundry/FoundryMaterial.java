/*
 * The materials a foundry knows by name, each with whether it melts. The bedrock ore processing
 * looks up the materials its ores give: metals melt into molten metal, the minerals and other
 * non-metals do not, and a name that is not listed is no foundry material at all. A crucible melts
 * carbon out of coal, charcoal and coke (smeltingMaterialsFromItem).
 */
package com.torrezo.hbm.foundry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public record FoundryMaterial(String name, SmeltingBehavior behavior) {
    /** Whether a furnace turns the material into molten material. */
    public enum SmeltingBehavior {
        SMELTABLE,
        NOT_SMELTABLE
    }

    private static final Map<String, FoundryMaterial> BY_NAME = new LinkedHashMap<>();

    static {
        for (String metal : List.of("iron", "copper", "tungsten", "zinc", "lead", "gold", "lithium", "sodium",
                "cobalt", "neodymium", "strontium", "bismuth", "titanium", "nickel", "beryllium", "zirconium",
                "boron", "thorium", "radium", "polonium", "uranium", "u233", "u235", "u238", "plutonium", "pu239",
                "neptunium", "technetium", "co60", "pb209", "au198", "australium", "cadmium", "gallium", "arsenic",
                "tantalium", "lanthanium", "niobium", "hafnium", "aluminium", "silicon", "schrabidium", "solinium",
                "ghiorsium", "carbon")) {
            BY_NAME.put(metal, new FoundryMaterial(metal, SmeltingBehavior.SMELTABLE));
        }
        for (String mineral : List.of("coal", "lignite", "sulfur", "kno", "redstone", "asbestos", "diamond",
                "emerald", "quartz", "lapis", "fluorite", "cinnabar", "glowstone", "phosphorus", "phosphorus_w",
                "molysite", "borax", "sodalite", "rareearth", "chlorocalcite", "cryolite", "bauxite", "ilmenite",
                "bromine", "iodine", "tasmanite", "ayerite", "polymer", "rubber", "semtex", "pvc")) {
            BY_NAME.put(mineral, new FoundryMaterial(mineral, SmeltingBehavior.NOT_SMELTABLE));
        }
    }

    /** What one item melts into in a crucible, by item id. */
    private static final Map<String, List<FoundryMaterialStack>> ITEM_MATERIALS = Map.of(
            "minecraft:coal", carbon(FoundryShape.NUGGET.q(4)),
            "minecraft:charcoal", carbon(FoundryShape.NUGGET.q(4)),
            "reinhardtshbm:coke_coal", carbon(FoundryShape.INGOT.q(1)),
            "reinhardtshbm:coke_lignite", carbon(FoundryShape.INGOT.q(1)),
            "reinhardtshbm:coke_petroleum", carbon(FoundryShape.INGOT.q(1)),
            "reinhardtshbm:block_coke", carbon(FoundryShape.INGOT.q(9)));

    private static List<FoundryMaterialStack> carbon(int quanta) {
        return List.of(new FoundryMaterialStack(BY_NAME.get("carbon"), quanta));
    }

    /** The material of the name; null for a name that is no foundry material. */
    public static FoundryMaterial get(String name) {
        return BY_NAME.get(name);
    }

    /** The materials a crucible melts out of one item of the stack; empty for an item it does not melt. */
    public static List<FoundryMaterialStack> smeltingMaterialsFromItem(ItemStack stack) {
        return stack.isEmpty() ? List.of()
                : ITEM_MATERIALS.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), List.of());
    }

    /** Empty for a name that is no foundry material. */
    public static Optional<FoundryMaterial> byName(String name) {
        return Optional.ofNullable(BY_NAME.get(name));
    }
}
