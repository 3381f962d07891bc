// The large turbine screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.LargeTurbineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class LargeTurbineScreen extends LegacyPlainScreen<LargeTurbineMenu> {
    public LargeTurbineScreen(LargeTurbineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
