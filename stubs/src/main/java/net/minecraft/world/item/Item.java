// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

import java.util.List;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Item craftingRemainingItem;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.maxDamage = properties.maxDamage;
    }

    /** The most damage a stack of the item takes: its durability, 0 for an item without one. */
    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    /** What stays behind in the grid when the item is used up in crafting, or null. */
    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** Using the item on a block does nothing unless the item says. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Using the item in the air does nothing unless the item says. */
    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** A stack of one of the item, as the creative menu shows it. */
    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** Lines the item adds below its name in a tooltip; none unless the item says. */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
    }

    /** The image the item adds to its tooltip; none unless the item says. */
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    /** What a tooltip is built in view of; the stand-in has no registries or map data to offer. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        int maxStackSize = 64;
        Item craftingRemainingItem;
        int maxDamage;

        /** Gives the item a durability, which also keeps it to stacks of one. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return stacksTo(1);
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }
    }
}
