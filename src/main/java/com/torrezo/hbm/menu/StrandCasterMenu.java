// The strand caster menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class StrandCasterMenu extends LegacyPlainMenu {
    public StrandCasterMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.STRAND_CASTER.get(), id, inventory, buffer);
    }
}
