// The satellite dock menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class SatelliteDockMenu extends LegacyPlainMenu {
    public SatelliteDockMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.SAT_DOCK.get(), id, inventory, buffer);
    }
}
