// The drone requester screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.DroneRequesterMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class DroneRequesterScreen extends LegacyPlainScreen<DroneRequesterMenu> {
    public DroneRequesterScreen(DroneRequesterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
