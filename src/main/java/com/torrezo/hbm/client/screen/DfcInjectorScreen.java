// The dfc injector screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.DfcInjectorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class DfcInjectorScreen extends LegacyPlainScreen<DfcInjectorMenu> {
    public DfcInjectorScreen(DfcInjectorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
