// The dfc emitter screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.DfcEmitterMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class DfcEmitterScreen extends LegacyPlainScreen<DfcEmitterMenu> {
    public DfcEmitterScreen(DfcEmitterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
