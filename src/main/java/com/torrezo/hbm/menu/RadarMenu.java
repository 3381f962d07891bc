/*
 * The radar's main menu: no item slots, only the radar's state kept in step with the client (its
 * energy, its scan and mode switches with the jammed flag, its redstone level, its contact count
 * and its range). The screen's switches go to the radar as RadarControlPayload; the one button
 * without a payload, the one that opens the radar's slots, comes back here as a menu button.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class RadarMenu extends AbstractContainerMenu {
    /** The menu button that opens the radar's slots. */
    public static final int BUTTON_OPEN_SLOTS = 0;

    private static final int ENERGY = 0;
    private static final int FLAGS = 1;
    private static final int RED_POWER = 2;
    private static final int TARGETS = 3;
    private static final int RANGE = 4;
    private static final int ENERGY_HIGH = 5;
    private static final int DATA_COUNT = 6;

    private final BlockPos blockPos;
    private final ContainerData data;

    public RadarMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, buffer.readBlockPos(), new SimpleContainerData(DATA_COUNT));
    }

    public RadarMenu(int containerId, Inventory inventory, RadarMachineBlockEntity radar) {
        this(containerId, radar.getBlockPos(), new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case ENERGY -> storedEnergy(radar) & 0xFFFF;
                    case ENERGY_HIGH -> storedEnergy(radar) >>> 16;
                    case FLAGS -> flags(radar);
                    case RED_POWER -> radar.radarRedPower();
                    case TARGETS -> radar.radarTargets().size();
                    default -> radar.radarRangeValue();
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the client's copy is set; the server reads the radar.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        });
    }

    private RadarMenu(int containerId, BlockPos blockPos, ContainerData data) {
        super(HbmMenus.RADAR.get(), containerId);
        this.blockPos = blockPos;
        this.data = data;
        addDataSlots(data);
    }

    private static int storedEnergy(RadarMachineBlockEntity radar) {
        return (int) Math.min(Integer.MAX_VALUE, radar.menuData().get(0));
    }

    /** The switches in the order of their control actions 0 to 5, then the jammed flag. */
    private static int flags(RadarMachineBlockEntity radar) {
        boolean[] bits = {radar.radarScanMissiles(), radar.radarScanShells(), radar.radarScanPlayers(),
                radar.radarSmartMode(), radar.radarRedMode(), radar.radarShowMap(), radar.radarJammed()};
        int flags = 0;
        for (int bit = 0; bit < bits.length; bit++) {
            if (bits[bit]) {
                flags |= 1 << bit;
            }
        }
        return flags;
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    public int energy() {
        return (data.get(ENERGY) & 0xFFFF) | data.get(ENERGY_HIGH) << 16;
    }

    /** Whether the switch that control action `action` (0 to 5) toggles is on; 6 is the jammed flag. */
    public boolean flag(int action) {
        return (data.get(FLAGS) & 1 << action) != 0;
    }

    public int redPower() {
        return data.get(RED_POWER);
    }

    public int targetCount() {
        return data.get(TARGETS);
    }

    public int range() {
        return data.get(RANGE);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != BUTTON_OPEN_SLOTS || !(player instanceof ServerPlayer serverPlayer)
                || !(player.level().getBlockEntity(blockPos) instanceof RadarMachineBlockEntity radar)) {
            return false;
        }
        radar.openRadarSlots(serverPlayer);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(blockPos) instanceof RadarMachineBlockEntity;
    }
}
