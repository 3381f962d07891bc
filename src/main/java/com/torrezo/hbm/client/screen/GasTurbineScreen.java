// The gas turbine screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.GasTurbineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class GasTurbineScreen extends LegacyPlainScreen<GasTurbineMenu> {
    public GasTurbineScreen(GasTurbineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
