// The machine press screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MachinePressMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MachinePressScreen extends LegacyPlainScreen<MachinePressMenu> {
    public MachinePressScreen(MachinePressMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
