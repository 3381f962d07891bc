/*
 * A machine upgrade of one type and tier. Machines read the type and tier of the stacks in their
 * upgrade slots and scale their speed and power use by them.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MachineUpgradeItem extends Item {
    private final UpgradeType type;
    private final int tier;

    public enum UpgradeType {
        SPEED,
        POWER,
        OVERDRIVE,
        AFTERBURN
    }

    public MachineUpgradeItem(Properties properties, UpgradeType type, int tier) {
        super(properties);
        this.type = type;
        this.tier = tier;
    }

    public static boolean isMachineUpgrade(ItemStack stack) {
        return stack.getItem() instanceof MachineUpgradeItem;
    }

    public static @Nullable UpgradeType upgradeType(ItemStack stack) {
        return stack.getItem() instanceof MachineUpgradeItem upgrade ? upgrade.type : null;
    }

    /** The tier of an upgrade, 0 for anything else. */
    public static int upgradeTier(ItemStack stack) {
        return stack.getItem() instanceof MachineUpgradeItem upgrade ? upgrade.tier : 0;
    }
}
