// The machine blast furnace screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MachineBlastFurnaceMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MachineBlastFurnaceScreen extends LegacyPlainScreen<MachineBlastFurnaceMenu> {
    public MachineBlastFurnaceScreen(MachineBlastFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
