// The filing cabinet menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class FilingCabinetMenu extends LegacyPlainMenu {
    public FilingCabinetMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.FILING_CABINET.get(), id, inventory, buffer);
    }
}
