/*
 * A rechargeable battery. It keeps its charge in the CHARGE component, up to its capacity, and
 * moves at most its rate a tick into or out of the machine whose battery slot holds it.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BatteryPackItem extends Item {
    private final long capacity;
    private final long rate;

    public BatteryPackItem(Properties properties, long capacity, long rate) {
        super(properties);
        this.capacity = capacity;
        this.rate = rate;
    }

    public static boolean isBattery(ItemStack stack) {
        return stack.getItem() instanceof BatteryPackItem;
    }

    public static long charge(ItemStack stack) {
        Long charge = stack.get(LegacyItemComponents.CHARGE.get());
        return charge == null ? 0L : charge;
    }

    /** Charges the battery from a machine's energy and returns the energy the machine keeps. */
    public static long chargeFromMachine(ItemStack stack, long machineEnergy) {
        if (!(stack.getItem() instanceof BatteryPackItem battery) || machineEnergy <= 0L) {
            return machineEnergy;
        }
        long moved = Math.min(machineEnergy, Math.min(battery.rate, battery.capacity - charge(stack)));
        if (moved <= 0L) {
            return machineEnergy;
        }
        stack.set(LegacyItemComponents.CHARGE.get(), charge(stack) + moved);
        return machineEnergy - moved;
    }

    /** Empties the battery into a machine's buffer and returns the machine's new energy. */
    public static long dischargeIntoMachine(ItemStack stack, long machineEnergy, long machineCapacity) {
        if (!(stack.getItem() instanceof BatteryPackItem battery)) {
            return machineEnergy;
        }
        long moved = Math.min(charge(stack), Math.min(battery.rate, machineCapacity - machineEnergy));
        if (moved <= 0L) {
            return machineEnergy;
        }
        stack.set(LegacyItemComponents.CHARGE.get(), charge(stack) - moved);
        return machineEnergy + moved;
    }
}
