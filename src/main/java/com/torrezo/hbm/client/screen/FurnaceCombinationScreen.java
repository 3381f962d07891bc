// The furnace combination screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.FurnaceCombinationMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FurnaceCombinationScreen extends LegacyPlainScreen<FurnaceCombinationMenu> {
    public FurnaceCombinationScreen(FurnaceCombinationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
