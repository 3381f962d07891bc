// The excavator screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.ExcavatorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ExcavatorScreen extends LegacyPlainScreen<ExcavatorMenu> {
    public ExcavatorScreen(ExcavatorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
