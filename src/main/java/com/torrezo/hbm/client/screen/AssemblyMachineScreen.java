// The assembly machine screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.AssemblyMachineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class AssemblyMachineScreen extends LegacyPlainScreen<AssemblyMachineMenu> {
    public AssemblyMachineScreen(AssemblyMachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
