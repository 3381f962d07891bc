// The turret jeremy screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.TurretJeremyMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class TurretJeremyScreen extends LegacyPlainScreen<TurretJeremyMenu> {
    public TurretJeremyScreen(TurretJeremyMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
