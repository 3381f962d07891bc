// The oil derrick menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class OilDerrickMenu extends LegacyPlainMenu {
    public OilDerrickMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.OIL_DERRICK.get(), id, inventory, buffer);
    }
}
