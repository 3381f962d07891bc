// The drone crate menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class DroneCrateMenu extends LegacyPlainMenu {
    public DroneCrateMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.DRONE_CRATE.get(), id, inventory, buffer);
    }
}
