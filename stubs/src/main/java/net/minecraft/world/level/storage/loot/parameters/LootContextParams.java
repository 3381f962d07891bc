// Stand-in for Minecraft's LootContextParams.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.phys.Vec3;

/**
 * Holds only two of Minecraft's loot parameters.
 */
public final class LootContextParams {
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>("origin");
    public static final LootContextParam<net.minecraft.world.item.ItemStack> TOOL = new LootContextParam<>("tool");

    private LootContextParams() {
    }
}
