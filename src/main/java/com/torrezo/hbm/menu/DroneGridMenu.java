// The drone grid menu's minimal form (the machine's code is not in the first commit).
// DRONE_DOCK and DRONE_PROVIDER both build it, each handing in its own menu type.
package com.torrezo.hbm.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public final class DroneGridMenu extends LegacyPlainMenu {
    public DroneGridMenu(MenuType<?> type, int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(type, id, inventory, buffer);
    }
}
