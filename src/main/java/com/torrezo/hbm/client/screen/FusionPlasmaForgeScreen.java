// The fusion plasma forge screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.FusionPlasmaForgeMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FusionPlasmaForgeScreen extends LegacyPlainScreen<FusionPlasmaForgeMenu> {
    public FusionPlasmaForgeScreen(FusionPlasmaForgeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
