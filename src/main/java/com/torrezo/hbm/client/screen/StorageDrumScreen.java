// The storage drum screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.StorageDrumMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class StorageDrumScreen extends LegacyPlainScreen<StorageDrumMenu> {
    public StorageDrumScreen(StorageDrumMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
