// Stand-in for Minecraft's LootContextParamSets.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Names only; Minecraft's sets also list required parameters.
 */
public final class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");

    private LootContextParamSets() {
    }
}
