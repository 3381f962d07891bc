// The fusion plasma forge menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class FusionPlasmaForgeMenu extends LegacyPlainMenu {
    public FusionPlasmaForgeMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.FUSION_PLASMA_FORGE.get(), id, inventory, buffer);
    }
}
