// The zirnox reactor screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.ZirnoxReactorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ZirnoxReactorScreen extends LegacyPlainScreen<ZirnoxReactorMenu> {
    public ZirnoxReactorScreen(ZirnoxReactorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
