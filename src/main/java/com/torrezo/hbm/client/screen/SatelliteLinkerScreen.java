// The satellite linker screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.SatelliteLinkerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class SatelliteLinkerScreen extends LegacyPlainScreen<SatelliteLinkerMenu> {
    public SatelliteLinkerScreen(SatelliteLinkerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
