// The breeder reactor screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.BreederReactorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class BreederReactorScreen extends LegacyPlainScreen<BreederReactorMenu> {
    public BreederReactorScreen(BreederReactorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
