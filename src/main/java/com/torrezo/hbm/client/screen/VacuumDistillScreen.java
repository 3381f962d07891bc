// The vacuum distill screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.VacuumDistillMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class VacuumDistillScreen extends LegacyPlainScreen<VacuumDistillMenu> {
    public VacuumDistillScreen(VacuumDistillMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
