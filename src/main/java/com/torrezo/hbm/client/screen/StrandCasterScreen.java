// The strand caster screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.StrandCasterMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class StrandCasterScreen extends LegacyPlainScreen<StrandCasterMenu> {
    public StrandCasterScreen(StrandCasterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
