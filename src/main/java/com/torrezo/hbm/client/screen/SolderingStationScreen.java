// The soldering station screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.SolderingStationMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class SolderingStationScreen extends LegacyPlainScreen<SolderingStationMenu> {
    public SolderingStationScreen(SolderingStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
