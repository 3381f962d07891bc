// The radio telex menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class RadioTelexMenu extends LegacyPlainMenu {
    public RadioTelexMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.RADIO_TELEX.get(), id, inventory, buffer);
    }
}
