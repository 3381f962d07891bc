// The tape drive menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class TapeDriveMenu extends LegacyPlainMenu {
    public TapeDriveMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.TAPE_DRIVE.get(), id, inventory, buffer);
    }
}
