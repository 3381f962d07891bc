// The milk reformer screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MilkReformerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MilkReformerScreen extends LegacyPlainScreen<MilkReformerMenu> {
    public MilkReformerScreen(MilkReformerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
