/*
 * Rebuilds a loot-generated stack into the variant named by a string. It dispatches on the item's
 * class, or on its registry id for the blueprint folder, to that item type's own factory. The
 * first matching branch wins, so an item that fits several checks takes the earlier one. Whatever
 * builds the result, the incoming count is kept and a positive damage is applied afterwards.
 */
package com.torrezo.hbm.loot;

import com.torrezo.hbm.item.BlowtorchItem;
import com.torrezo.hbm.item.BlueprintFolderItem;
import com.torrezo.hbm.item.BombCallerItem;
import com.torrezo.hbm.item.HbmFluidContainerItem;
import com.torrezo.hbm.item.LegacyConserveItem;
import com.torrezo.hbm.item.LegacyVariantItem;
import com.torrezo.hbm.item.RtgDepletedPelletItem;
import com.torrezo.hbm.item.StampBookItem;
import com.torrezo.hbm.item.StampItem;
import com.torrezo.hbm.item.UniversalGrenadeItem;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class LegacyLootStacks {
    private LegacyLootStacks() {
    }

    /**
     * A null variant matters only to the blowtorch check, which needs "empty". Otherwise every
     * branch is skipped and the stack is rebuilt from the item alone, so components on the
     * incoming stack are not carried over.
     */
    public static ItemStack apply(ItemStack stack, @Nullable String variant, int damage) {
        if (stack.isEmpty()) {
            return stack;
        }

        Item item = stack.getItem();
        int count = stack.getCount();
        ItemStack output;
        if ("empty".equals(variant) && item instanceof BlowtorchItem) {
            output = BlowtorchItem.emptyStack(item);
        } else if ("reinhardtshbm:blueprint_folder".equals(BuiltInRegistries.ITEM.getKey(item).toString()) && variant != null) {
            // Any variant other than discover, including an unknown one, yields the standard
            // folder.
            var folderVariant = switch (variant) {
                case "discover" -> BlueprintFolderItem.Variant.DISCOVER;
                default -> BlueprintFolderItem.Variant.STANDARD;
            };
            output = BlueprintFolderItem.stackFor(folderVariant);
        } else if (variant != null && item instanceof LegacyConserveItem) {
            // Enum lookups upper-case the variant so a lower-case name matches its constant; an
            // unknown name throws IllegalArgumentException and falls back to the plain item.
            try {
                output = LegacyConserveItem.stackFor(item, LegacyConserveItem.Variant.valueOf(variant.toUpperCase(java.util.Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                output = new ItemStack(item, count);
            }
        } else if (variant != null && item instanceof HbmFluidContainerItem fluidItem && fluidItem.isFilledContainer()) {
            var fluid = HbmFluids.byName(variant);
            // An unknown fluid name yields EMPTY, which is returned before the count is set, so
            // the entry drops nothing.
            output = fluid.isPresent() ? fluidItem.filledStack(fluid.get()) : ItemStack.EMPTY;
        } else if (variant != null && item instanceof BombCallerItem) {
            try {
                output = BombCallerItem.stackFor(BombCallerItem.Type.valueOf(variant.toUpperCase(java.util.Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                output = new ItemStack(item, count);
            }
        } else if (variant != null && item instanceof UniversalGrenadeItem) {
            // The variant reads shell:filling:fuze with an optional fourth extra part. Limit -1
            // keeps trailing empty parts, so a trailing colon gives a blank fourth part and a null
            // extra. Fewer than three parts, or any unknown name, gives the plain item.
            String[] parts = variant.split(":", -1);
            if (parts.length >= 3) {
                try {
                    var shell = UniversalGrenadeItem.Shell.valueOf(parts[0].toUpperCase(java.util.Locale.ROOT));
                    var filling = UniversalGrenadeItem.Filling.valueOf(parts[1].toUpperCase(java.util.Locale.ROOT));
                    var fuze = UniversalGrenadeItem.Fuze.valueOf(parts[2].toUpperCase(java.util.Locale.ROOT));
                    var extra = parts.length > 3 && !parts[3].isBlank() ? UniversalGrenadeItem.Extra.valueOf(parts[3].toUpperCase(java.util.Locale.ROOT)) : null;
                    output = UniversalGrenadeItem.make(shell, filling, fuze, extra);
                } catch (IllegalArgumentException ignored) {
                    output = new ItemStack(item, count);
                }
            } else {
                output = new ItemStack(item, count);
            }
        } else if (variant != null && item instanceof RtgDepletedPelletItem pellet) {
            output = RtgDepletedPelletItem.stackFor(pellet, variant);
        } else if (variant != null && item instanceof StampBookItem stampBook) {
            try {
                output = StampBookItem.stackFor(stampBook, StampItem.StampType.valueOf(variant.toUpperCase(java.util.Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                output = new ItemStack(item, count);
            }
        } else if (variant != null && item instanceof LegacyVariantItem) {
            output = LegacyVariantItem.stackFor(item, variant);
        } else {
            output = new ItemStack(item, count);
        }

        // Returning early keeps an empty result empty instead of giving it a count.
        if (output.isEmpty()) {
            return output;
        }
        output.setCount(count);
        if (damage > 0) {
            output.setDamageValue(damage);
        }
        return output;
    }
}
