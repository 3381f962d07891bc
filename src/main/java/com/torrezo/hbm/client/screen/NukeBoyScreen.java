// The nuke boy screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.NukeBoyMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class NukeBoyScreen extends LegacyPlainScreen<NukeBoyMenu> {
    public NukeBoyScreen(NukeBoyMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
