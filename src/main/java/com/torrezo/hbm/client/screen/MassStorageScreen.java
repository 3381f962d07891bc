// The mass storage screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MassStorageMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MassStorageScreen extends LegacyPlainScreen<MassStorageMenu> {
    public MassStorageScreen(MassStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
