/*
 * Defines an ore whose drop count is worked out in code rather than by a loot table. The count is
 * a base roll from the constructor's numbers, times a Fortune-driven multiplier, optionally capped
 * at two. The ore extends DepthRockBlock, so it keeps that class's tool check on mining speed.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.ReinhardtsHBM;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class DepthOreBlock extends DepthRockBlock {
    /**
     * A path in this mod's namespace, resolved through ReinhardtsHBM.id each time drops are
     * computed.
     */
    private final String dropItemId;
    private final int minimumDrops;
    private final int randomExclusive;
    private final boolean capAtTwo;

    public DepthOreBlock(
            BlockBehaviour.Properties properties,
            String dropItemId,
            int minimumDrops,
            int randomExclusive,
            boolean capAtTwo
    ) {
        super(properties);
        this.dropItemId = dropItemId;
        this.minimumDrops = minimumDrops;
        this.randomExclusive = randomExclusive;
        this.capAtTwo = capAtTwo;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        Item dropItem = BuiltInRegistries.ITEM.get(ReinhardtsHBM.id(dropItemId));
        // The item registry yields AIR for an unknown id, so a bad id drops nothing instead of
        // failing.
        if (dropItem == null || dropItem == Items.AIR) {
            return List.of();
        }
        ItemStack tool = params.getOptionalParameter(LootContextParams.TOOL);
        // No tool, or an empty tool stack, counts as Fortune 0.
        int fortune = tool == null || tool.isEmpty()
                ? 0
                : EnchantmentHelper.getItemEnchantmentLevel(
                        params.getLevel().registryAccess()
                                .lookupOrThrow(Registries.ENCHANTMENT)
                                .getOrThrow(Enchantments.FORTUNE),
                        tool);
        // Base is minimumDrops plus 0 to randomExclusive - 1. A value of 1 or less adds nothing,
        // which also keeps nextInt away from a bound of 0. Example: minimumDrops 1 with
        // randomExclusive 3 gives a base of 1 to 3.
        int base = minimumDrops + (randomExclusive <= 1
                ? 0
                : params.getLevel().random.nextInt(randomExclusive));
        // The multiplier runs from 1 to fortune + 1, with extra weight on 1. At Fortune 0,
        // nextInt(2) - 1 is -1 or 0 and clamps to 0, so the multiplier is always 1. At Fortune 3,
        // nextInt(5) - 1 is -1 to 3, which clamps and adds 1 to give 1 to 4.
        int oreMultiplier = Math.max(params.getLevel().random.nextInt(fortune + 2) - 1, 0) + 1;
        int count = base * oreMultiplier;
        if (capAtTwo) {
            // The cap applies after multiplying, so a base of 3 with a multiplier of 4 still drops
            // 2.
            count = Math.min(count, 2);
        }
        return List.of(new ItemStack(dropItem, count));
    }
}
