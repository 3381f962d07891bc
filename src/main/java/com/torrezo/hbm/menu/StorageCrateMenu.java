// The storage crate menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class StorageCrateMenu extends LegacyPlainMenu {
    public StorageCrateMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.STORAGE_CRATE.get(), id, inventory, buffer);
    }
}
