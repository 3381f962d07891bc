// The pneumatic storage screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.PneumaticStorageMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class PneumaticStorageScreen extends LegacyPlainScreen<PneumaticStorageMenu> {
    public PneumaticStorageScreen(PneumaticStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
