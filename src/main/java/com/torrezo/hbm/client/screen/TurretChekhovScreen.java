// The turret chekhov screen's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.TurretChekhovMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class TurretChekhovScreen extends LegacyPlainScreen<TurretChekhovMenu> {
    public TurretChekhovScreen(TurretChekhovMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
