// The rotary furnace screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.RotaryFurnaceMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class RotaryFurnaceScreen extends LegacyPlainScreen<RotaryFurnaceMenu> {
    public RotaryFurnaceScreen(RotaryFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
