/*
 * A pickaxe of the mod, made of one of its own tool materials; the material decides, for one,
 * whether it can break depth rock.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;

public class HbmPickaxeItem extends Item {
    private final Tier tier;

    public HbmPickaxeItem(Tier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public Tier hbmTier() {
        return tier;
    }

    /** The mod's tool materials that its pickaxes are made of. */
    public enum Tier {
        BISMUTH,
        VOLCANIC,
        CHLOROPHYTE,
        MESE
    }
}
