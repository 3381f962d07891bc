// The dfc core screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.DfcCoreMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class DfcCoreScreen extends LegacyPlainScreen<DfcCoreMenu> {
    public DfcCoreScreen(DfcCoreMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
