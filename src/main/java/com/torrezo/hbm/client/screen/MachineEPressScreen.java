// The machine e press screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MachineEPressMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MachineEPressScreen extends LegacyPlainScreen<MachineEPressMenu> {
    public MachineEPressScreen(MachineEPressMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
