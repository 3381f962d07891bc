// Stand-in for Minecraft's Player: an entity with an inventory and the menu it has open.
package net.minecraft.world.entity.player;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.OptionalInt;
import java.util.function.Consumer;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private ItemStack offhand = ItemStack.EMPTY;
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();

    public Player(Level level) {
        super(null, level);
    }

    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();

    public net.minecraft.util.RandomSource getRandom() {
        return random;
    }

    /** Closes the open menu, telling it it was removed. */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }

    /** A player moves where its client puts it, not by the server's physics. */
    @Override
    public void aiStep() {
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** A standing player's box. */
    @Override
    public float getBbWidth() {
        return 0.6F;
    }

    @Override
    public float getBbHeight() {
        return 1.8F;
    }

    /** The main hand holds the inventory's selected hotbar slot. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getItem(inventory.selected) : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            offhand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return offhand;
    }

    /** Shows a message in chat, or above the hotbar; only a client's player shows anything. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** Menus open on the server; a client-side player opens none. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    /** Whether the player's use is the secondary one: it sneaks. */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Throws the stack into the level at the player's feet. */
    public net.minecraft.world.entity.item.ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    /** The name of the player's profile; the stand-in's players are all called Player. */
    public Component getName() {
        return Component.literal("Player");
    }
}
