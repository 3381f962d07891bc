// The fracking tower screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.FrackingTowerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FrackingTowerScreen extends LegacyPlainScreen<FrackingTowerMenu> {
    public FrackingTowerScreen(FrackingTowerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
