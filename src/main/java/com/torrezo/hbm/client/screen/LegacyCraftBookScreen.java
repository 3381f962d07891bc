// The craft book screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.LegacyCraftBookMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class LegacyCraftBookScreen extends LegacyPlainScreen<LegacyCraftBookMenu> {
    public LegacyCraftBookScreen(LegacyCraftBookMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
