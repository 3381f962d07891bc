/*
 * Links a radar to another block: used on a block, it remembers that block's position. In a
 * radar's relay slots it names a machine the radar can command; in slot 8, the screen the radar
 * shows its contacts on.
 */
package com.torrezo.hbm.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import org.jetbrains.annotations.Nullable;

public class RadarLinkerItem extends Item {
    public RadarLinkerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!context.getLevel().isClientSide()) {
            context.getItemInHand().set(LegacyItemComponents.LINKED_POS.get(), context.getClickedPos().asLong());
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide());
    }

    /** The position a linker stack points at, or null when it is not a linker or links nothing. */
    public static @Nullable BlockPos position(ItemStack stack) {
        if (!(stack.getItem() instanceof RadarLinkerItem)) {
            return null;
        }
        Long packed = stack.get(LegacyItemComponents.LINKED_POS.get());
        return packed == null ? null : BlockPos.of(packed);
    }
}
