// The icf press menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class IcfPressMenu extends LegacyPlainMenu {
    public IcfPressMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.ICF_PRESS.get(), id, inventory, buffer);
    }
}
