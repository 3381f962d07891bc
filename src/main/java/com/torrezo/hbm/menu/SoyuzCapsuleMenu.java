// The soyuz capsule menu's minimal form (the machine's code is not in the first commit).
package com.torrezo.hbm.menu;

import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class SoyuzCapsuleMenu extends LegacyPlainMenu {
    public SoyuzCapsuleMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(HbmMenus.SOYUZ_CAPSULE.get(), id, inventory, buffer);
    }
}
