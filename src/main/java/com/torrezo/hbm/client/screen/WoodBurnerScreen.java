// The wood burner screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.WoodBurnerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class WoodBurnerScreen extends LegacyPlainScreen<WoodBurnerMenu> {
    public WoodBurnerScreen(WoodBurnerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
