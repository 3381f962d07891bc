/*
 * The fluid pump's settings menu: no slots, three numbers kept in step with the client (buffer
 * size, pressure, priority). The client builds it from the position and the settings that the
 * server wrote into the opening data; the server's values come from the pump itself.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class FluidPumpMenu extends AbstractContainerMenu {
    private static final int BUFFER_SIZE = 0;
    private static final int PRESSURE = 1;
    private static final int PRIORITY = 2;

    private final BlockPos pos;
    private final ContainerData data;

    public FluidPumpMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, buffer.readBlockPos(), readSettings(buffer));
    }

    public FluidPumpMenu(int id, Inventory inventory, FluidPumpBlockEntity pump) {
        this(id, pump.getBlockPos(), new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case BUFFER_SIZE -> pump.bufferSize();
                    case PRESSURE -> pump.pressure();
                    default -> pump.priority().ordinal();
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the client's copy is set; the server reads the pump.
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    private FluidPumpMenu(int id, BlockPos pos, ContainerData data) {
        super(HbmMenus.FLUID_PUMP.get(), id);
        this.pos = pos;
        this.data = data;
        addDataSlots(data);
    }

    /** What the server writes for the client when the menu opens. */
    public static void writeOpeningData(RegistryFriendlyByteBuf buffer, FluidPumpBlockEntity pump) {
        buffer.writeBlockPos(pump.getBlockPos());
        buffer.writeVarInt(pump.bufferSize());
        buffer.writeVarInt(pump.pressure());
        buffer.writeVarInt(pump.priority().ordinal());
    }

    private static ContainerData readSettings(RegistryFriendlyByteBuf buffer) {
        SimpleContainerData data = new SimpleContainerData(3);
        data.set(BUFFER_SIZE, buffer.readVarInt());
        data.set(PRESSURE, buffer.readVarInt());
        data.set(PRIORITY, buffer.readVarInt());
        return data;
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int bufferSize() {
        return data.get(BUFFER_SIZE);
    }

    public int pressure() {
        return data.get(PRESSURE);
    }

    /** An ordinal out of range reads as the nearest priority. */
    public FluidPumpBlockEntity.Priority priority() {
        FluidPumpBlockEntity.Priority[] priorities = FluidPumpBlockEntity.Priority.values();
        return priorities[Mth.clamp(data.get(PRIORITY), 0, priorities.length - 1)];
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof FluidPumpBlockEntity;
    }
}
