/*
 * The lambda launchpad's menu: the rocket and satellite slots above the player's inventory, and
 * the pad's menu data (energy, both tanks, launch mode, erected flag, countdown, rocket and
 * satellite presence), which the screen reads through the accessors below. The client builds it
 * from the pad position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.LambdaLaunchpadBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the pad's two slots and reads its synced menu data; the screen gets each value through one
 * of the accessors below.
 */
public final class LambdaLaunchpadMenu extends AbstractContainerMenu {
    /** The energy's upper 16 bits, in a value the launchpad leaves unused. */
    private static final int ENERGY_HIGH = 13;

    /**
     * Used by stillValid for the distance and block entity check, and by the screen through
     * blockPos.
     */
    private final BlockPos pos;
    private final ContainerData data;

    public LambdaLaunchpadMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Client side: the position comes from the opening data, and the two pad slots and the
        // data values start empty until the server's updates fill them.
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(2), new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT));
    }

    public LambdaLaunchpadMenu(int id, Inventory inventory, LambdaLaunchpadBlockEntity pad) {
        // Server side: the pad itself is the container, and its data also carries the energy's
        // upper half at value 13. MENU_DATA_COUNT must therefore exceed 13, or the client copy's
        // get(13) fails.
        this(id, inventory, pad.getBlockPos(), pad, pad.menuDataWithEnergyHigh(ENERGY_HIGH));
    }

    /**
     * Both public constructors end here, so the slot order matches on client and server: 0 and 1
     * are the pad, 2 to 28 the main rows, 29 to 37 the hotbar.
     */
    private LambdaLaunchpadMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.LAMBDA_LAUNCHPAD.get(), id);
        this.pos = pos;
        this.data = data;
        // The rocket and satellite sit where the screen draws their status lamps, below them.
        for (int slot = 0; slot < 2; slot++) {
            // A copy of the loop counter, because the anonymous slot can only capture an
            // effectively final variable.
            int index = slot;
            addSlot(new Slot(container, slot, 35 + slot * 18, 17) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Placement follows the pad's own rule for that slot index.
                    return container.canPlaceItem(index, stack);
                }
            });
        }
        for (int slot = 9; slot < 36; slot++) {
            // Column is slot % 9 and row is slot / 9 - 1, so inventory slot 9 lands at (8, 144)
            // and slot 35 at (152, 180).
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 144 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 202));
        }
        // Registers every value for syncing to the client, which is how the accessors below see
        // the pad's state.
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    public long energy() {
        // Joins two 16-bit halves, and the mask keeps only the low 16 bits of value 0. Example:
        // 100000 is 0x186A0, split into low 0x86A0 (34464) and high 1, which gives 65536 + 34464 =
        // 100000.
        return (data.get(0) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int energyScaled(int height) {
        // energy() is a long, so energy times height is computed in long arithmetic before the
        // division.
        return (int) (energy() * height / LambdaLaunchpadBlockEntity.ENERGY_CAPACITY);
    }

    public int gasolineAmount() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_GASOLINE);
    }

    public int gasolineCapacity() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_GASOLINE_CAPACITY);
    }

    public int peroxideAmount() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_PEROXIDE);
    }

    public int peroxideCapacity() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_PEROXIDE_CAPACITY);
    }

    public int gasolineScaled(int height) {
        // A capacity of zero or less gives 0 rather than dividing by zero. For example, 500 of
        // 1000 at height 52 gives 26.
        return gasolineCapacity() <= 0 ? 0 : gasolineAmount() * height / gasolineCapacity();
    }

    public int peroxideScaled(int height) {
        return peroxideCapacity() <= 0 ? 0 : peroxideAmount() * height / peroxideCapacity();
    }

    /** Enough fuel for one launch. */
    public boolean hasJetFuel() {
        return gasolineAmount() >= LambdaLaunchpadBlockEntity.FUEL_PER_LAUNCH;
    }

    public boolean hasOxidizer() {
        // The same per-launch threshold as hasJetFuel, checked against the peroxide tank.
        return peroxideAmount() >= LambdaLaunchpadBlockEntity.FUEL_PER_LAUNCH;
    }

    public boolean autolaunch() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_AUTOLAUNCH) != 0;
    }

    public boolean erected() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_ERECTED) != 0;
    }

    public int countdown() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_COUNTDOWN);
    }

    public boolean hasRocket() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_ROCKET) != 0;
    }

    public boolean hasLaunchableSatellite() {
        return data.get(LambdaLaunchpadBlockEntity.DATA_SATELLITE) != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing here; returning EMPTY stops the caller from repeating the
        // move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is eight blocks squared, measured from the block's centre. The menu also closes once
        // the block at pos is no longer a launchpad.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof LambdaLaunchpadBlockEntity;
    }
}
