/*
 * The common ground of the mod's machines: an item inventory, fluid tanks of fixed capacities, an
 * energy buffer that the power network reaches through PowerEndpoint, and the progress counters
 * that menus show. Menus read 17 values through menuData: 0 energy, 1 progress, 2 processTime, 3
 * completed, the rest as the machine's getMenuData answers them. A machine that gives power says so
 * with energyOutput; otherwise it asks for what its buffer lacks. Slots from outputStart on are
 * outputs, which automation may take from; the others take what canPlaceItem allows.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.power.PowerEndpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractMachineBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider, PowerEndpoint {
    public static final int MENU_DATA_COUNT = 17;

    protected final NonNullList<ItemStack> items;
    protected final HbmFluidTank[] tanks;
    protected long energy;
    /** The energy received on the last power exchange. */
    protected long lastInput;
    protected int progress;
    protected int completed;

    private final ContainerData menuData = new ContainerData() {
        @Override
        public int get(int index) {
            return getMenuData(index);
        }

        @Override
        public void set(int index, int value) {
            setMenuData(index, value);
        }

        @Override
        public int getCount() {
            return MENU_DATA_COUNT;
        }
    };

    protected AbstractMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, int... tankCapacities) {
        super(type, pos, state);
        this.items = NonNullList.withSize(slots, ItemStack.EMPTY);
        this.tanks = new HbmFluidTank[tankCapacities.length];
        for (int tank = 0; tank < tankCapacities.length; tank++) {
            tanks[tank] = new HbmFluidTank(tankCapacities[tank]);
        }
    }

    /** The machine's legacy name, as its block is called. */
    public abstract String machineId();

    public long energyCapacity() {
        return 0L;
    }

    /** True for generators, which give their buffer to the network instead of filling it. */
    public boolean energyOutput() {
        return false;
    }

    public long energyDemandPerTick() {
        return 0L;
    }

    public int processTime() {
        return 0;
    }

    public int outputStart() {
        return items.size();
    }

    public boolean isValidSlot(int slot) {
        return slot >= 0 && slot < items.size();
    }

    /** Whether automation at accessorPos (the core or one of its dummies) may reach this machine. */
    public boolean allowsAutomationPort(BlockPos accessorPos) {
        return accessorPos.equals(worldPosition);
    }

    /** False for machines that open no menu when used. */
    public boolean hasMenu() {
        return true;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return null;
    }

    public ContainerData menuData() {
        return menuData;
    }

    /**
     * The menu data with the energy's lower 16 bits at 0 and its upper 16 bits at energyHigh, as the
     * client receives each value as a short.
     */
    public ContainerData menuDataWithEnergyHigh(int energyHigh) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                int energy = menuData().get(0);
                return index == 0 ? energy & 0xFFFF : index == energyHigh ? energy >>> 16 : menuData().get(index);
            }

            @Override
            public void set(int index, int value) {
                menuData().set(index, value);
            }

            @Override
            public int getCount() {
                return MENU_DATA_COUNT;
            }
        };
    }

    protected int getMenuData(int index) {
        return switch (index) {
            case 0 -> (int) Math.min(Integer.MAX_VALUE, energy);
            case 1 -> progress;
            case 2 -> processTime();
            case 3 -> completed;
            default -> 0;
        };
    }

    protected void setMenuData(int index, int value) {
        switch (index) {
            case 0 -> energy = value;
            case 1 -> progress = value;
            case 3 -> completed = value;
            default -> {
            }
        }
    }

    /** Saves and tells the clients watching this block, which get the update packet. */
    public void setChangedAndSync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Clients get the full saved state, both on chunk load and on each block update. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /** The game time that client renderers animate by. */
    public long clientRenderGameTime() {
        return level == null ? 0L : level.getGameTime();
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return isValidSlot(slot) ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (isValidSlot(slot)) {
            items.set(slot, stack);
            setChanged();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = getItem(slot).split(count);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack taken = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public void clearContent() {
        items.replaceAll(stack -> ItemStack.EMPTY);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return IntStream.range(0, items.size()).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot < outputStart() && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot >= outputStart();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.reinhardtshbm." + machineId());
    }

    @Override
    public BlockPos getPowerPos() {
        return worldPosition;
    }

    /** The six blocks around the core, unless the machine names its own connectors. */
    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        List<BlockPos> connectors = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            connectors.add(worldPosition.relative(direction));
        }
        return connectors;
    }

    @Override
    public boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
        return energyCapacity() > 0L && getPowerConnectorPositions(level).contains(connectorPos);
    }

    @Override
    public long getAvailableOutput() {
        return energyOutput() ? energy : 0L;
    }

    @Override
    public long getRequestedInput() {
        return energyOutput() ? 0L : Math.max(0L, energyCapacity() - energy);
    }

    @Override
    public void applyPower(long usedOutput, long receivedInput) {
        energy = Math.max(0L, Math.min(energyCapacity(), energy - usedOutput + receivedInput));
        lastInput = receivedInput;
        if (usedOutput != 0L || receivedInput != 0L) {
            setChanged();
        }
    }

    @Override
    public Component getPowerStatus() {
        return Component.translatable("message.reinhardtshbm.power.machine", energy, energyCapacity());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("energy", energy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy = Math.max(0L, tag.getLong("energy"));
    }
}
