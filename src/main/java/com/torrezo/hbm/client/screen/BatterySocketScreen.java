// The battery socket screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.BatterySocketMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class BatterySocketScreen extends LegacyPlainScreen<BatterySocketMenu> {
    public BatterySocketScreen(BatterySocketMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
