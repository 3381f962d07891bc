/*
 * The grenade built from parts: a shell, a filling, a fuze and an optional extra, kept as
 * "shell:filling:fuze[:extra]" in the VARIANT component.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class UniversalGrenadeItem extends LegacyVariantItem {
    /** The parts; each comes with the loot data that names it. */
    public enum Shell {
    }

    public enum Filling {
    }

    public enum Fuze {
    }

    public enum Extra {
    }

    public UniversalGrenadeItem(Properties properties) {
        super(properties);
    }

    public static ItemStack make(Shell shell, Filling filling, Fuze fuze, @Nullable Extra extra) {
        String variant = shell.name() + ":" + filling.name() + ":" + fuze.name() + (extra == null ? "" : ":" + extra.name());
        return stackFor(HbmItems.UNIVERSAL_GRENADE.get(), variant);
    }
}
