// The chemical plant menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class ChemicalPlantMenu extends LegacyPlainMenu {
    public ChemicalPlantMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.CHEMICAL_PLANT.get(), id, inventory, buffer);
    }
}
