// The diesel generator menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class DieselGeneratorMenu extends LegacyPlainMenu {
    public DieselGeneratorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.DIESEL_GENERATOR.get(), id, inventory, buffer);
    }
}
