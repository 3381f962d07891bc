// Stand-in for Minecraft's Player: an entity with an inventory and the menu it has open.
package net.minecraft.world.entity.player;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

import java.util.OptionalInt;
import java.util.function.Consumer;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;

    public Player(Level level) {
        super(null, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Menus open on the server; a client-side player opens none. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }
}
