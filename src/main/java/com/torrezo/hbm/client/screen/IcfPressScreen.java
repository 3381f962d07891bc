// The icf press screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.IcfPressMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class IcfPressScreen extends LegacyPlainScreen<IcfPressMenu> {
    public IcfPressScreen(IcfPressMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
