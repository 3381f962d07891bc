// The dfc injector menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class DfcInjectorMenu extends LegacyPlainMenu {
    public DfcInjectorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.DFC_INJECTOR.get(), id, inventory, buffer);
    }
}
