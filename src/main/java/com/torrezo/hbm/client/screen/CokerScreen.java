// The coker screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.CokerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class CokerScreen extends LegacyPlainScreen<CokerMenu> {
    public CokerScreen(CokerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
