// The machine blast furnace menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class MachineBlastFurnaceMenu extends LegacyPlainMenu {
    public MachineBlastFurnaceMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.MACHINE_BLAST_FURNACE.get(), id, inventory, buffer);
    }
}
