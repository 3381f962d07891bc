// The machine key forge screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MachineKeyForgeMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MachineKeyForgeScreen extends LegacyPlainScreen<MachineKeyForgeMenu> {
    public MachineKeyForgeScreen(MachineKeyForgeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
