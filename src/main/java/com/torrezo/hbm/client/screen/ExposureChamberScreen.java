// The exposure chamber screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.ExposureChamberMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ExposureChamberScreen extends LegacyPlainScreen<ExposureChamberMenu> {
    public ExposureChamberScreen(ExposureChamberMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
