// The arc furnace screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.ArcFurnaceMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ArcFurnaceScreen extends LegacyPlainScreen<ArcFurnaceMenu> {
    public ArcFurnaceScreen(ArcFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
