/*
 * Holds the server-side screen state for the rocket assembly machine: 27 machine slots for one
 * capsule, five stages of fuselage, fins and thruster parts, one finished rocket and two drives
 * per stage, plus the player inventory. Both constructors feed one private constructor that checks
 * sizes, lays out the slots and registers 17 synced data values. Per-stage slots are only active
 * for the stage chosen with setCurrentStage. The screen reads its state through canConstruct,
 * canDeconstruct, stageCount and part.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.RocketAssemblyMachineBlockEntity;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.VotvDriveItem;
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
import net.minecraft.world.level.block.entity.BlockEntity;

public final class RocketAssemblyMenu extends AbstractContainerMenu {
    /**
     * 27 = 1 capsule + 5 × 3 stage parts + 1 rocket + 5 × 2 drives; the constructor rejects a
     * container of any other size.
     */
    public static final int MACHINE_SLOTS = 27;
    private static final int MAX_STAGES = 5;

    private final Container container;
    private final ContainerData data;
    private final BlockPos blockPos;
    /**
     * Not part of the synced data, so each menu instance keeps its own value; it decides which
     * layered slots are active.
     */
    private int currentStage;

    public RocketAssemblyMenu(final int containerId, final Inventory inventory, final RegistryFriendlyByteBuf buffer) {
        // Client side: looks up the machine at the position sent by the server and starts with 17
        // blank values, which the data slot sync then fills in.
        this(containerId, inventory, containerAt(inventory, buffer.readBlockPos()),
                new SimpleContainerData(17));
    }

    public RocketAssemblyMenu(final int containerId, final Inventory inventory, final RocketAssemblyMachineBlockEntity machine) {
        this(containerId, inventory, machine, machine.menuData());
    }

    private RocketAssemblyMenu(final int containerId, final Inventory inventory,
                               final Container container, final ContainerData data) {
        super(HbmMenus.ROCKET_ASSEMBLY.get(), containerId);
        checkContainerSize(container, MACHINE_SLOTS);
        checkContainerDataCount(data, 17);
        this.container = container;
        this.data = data;
        // The fallback SimpleContainer is not a block entity, so a menu built without a matching
        // machine reports BlockPos.ZERO.
        this.blockPos = container instanceof BlockEntity blockEntity ? blockEntity.getBlockPos().immutable() : BlockPos.ZERO;

        // Slot 0: capsule, 1-15: three parts per stage, 16: rocket, 17-26: two drives per stage
        this.addSlot(new CapsuleSlot(container, 0, 18, 13));
        for (int stage = 0; stage < MAX_STAGES; stage++) {
            // Each stage owns three consecutive slots; for example, stage 2 uses slots 7, 8 and 9.
            final int firstSlot = 1 + stage * 3;
            this.addSlot(new StagePartSlot(container, firstSlot, 18, 44, stage, MissilePartItem.Type.FUSELAGE));
            this.addSlot(new StagePartSlot(container, firstSlot + 1, 18, 62, stage, MissilePartItem.Type.FINS));
            this.addSlot(new StagePartSlot(container, firstSlot + 2, 18, 80, stage, MissilePartItem.Type.THRUSTER));
        }
        // The rocket slot is a plain slot rather than a layered one, so it stays active on every
        // stage.
        this.addSlot(new RocketSlot(
                container,
                16,
                42,
                91
        ));
        for (int stage = 0; stage < MAX_STAGES; stage++) {
            // Stage s uses drive slots 17 + 2s and 18 + 2s; for example, stage 4 uses slots 25 and
            // 26.
            this.addSlot(new DriveSlot(container, 17 + stage * 2,
                    161, 54, stage));
            this.addSlot(new DriveSlot(container, 17 + stage * 2 + 1,
                    170, 87, stage));
        }

        // Player slots are added after the 27 machine slots, so they take menu indices 27 to 62.
        addPlayerInventory(inventory);
        // Keeps the 17 values synced to the client, where canConstruct and canDeconstruct read
        // entries 14 and 15.
        this.addDataSlots(data);
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        // Shift-clicking moves nothing in either direction.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(final Player player) {
        return this.container.stillValid(player);
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    public boolean canConstruct() {
        return data.get(14) != 0;
    }

    public boolean canDeconstruct() {
        return data.get(15) != 0;
    }

    public int currentStage() {
        return currentStage;
    }

    public void setCurrentStage(final int stage) {
        // Clamps to the valid stage range, so 7 becomes 4 and -2 becomes 0.
        currentStage = Math.max(0, Math.min(MAX_STAGES - 1, stage));
    }

    public int stageCount() {
        int count = 0;
        for (int stage = 0; stage < MAX_STAGES; stage++) {
            final int firstSlot = 1 + stage * 3;
            if (!container.getItem(firstSlot).isEmpty()
                    || !container.getItem(firstSlot + 1).isEmpty()
                    || !container.getItem(firstSlot + 2).isEmpty()) {
                // Keeps the last occupied stage, so empty stages below it still count: with parts
                // only in stage 2 the result is 3.
                count = stage + 1;
            }
        }
        return count;
    }

    public ItemStack part(final int slot) {
        // Indices outside 0 to 26 return an empty stack instead of reaching the container.
        return slot >= 0 && slot < MACHINE_SLOTS ? container.getItem(slot) : ItemStack.EMPTY;
    }

    private void addPlayerInventory(final Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Fills the main inventory, indices 9 to 35, in three rows placed above the
                // hotbar.
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 142 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(inventory, column, 8 + column * 18, 200));
        }
    }

    private static Container containerAt(final Inventory inventory, final BlockPos pos) {
        final BlockEntity entity = inventory.player.level().getBlockEntity(pos);
        // Only a machine with this exact id is used. Anything else gets an empty 27-slot
        // container, so the slot layout and size check still work.
        if (entity instanceof RocketAssemblyMachineBlockEntity machine
                && machine.machineId().equals("machine_rocket_assembly")) {
            return machine;
        }
        return new SimpleContainer(MACHINE_SLOTS);
    }

    private abstract class LayeredSlot extends Slot {
        private final int stage;

        private LayeredSlot(final Container inventory, final int slot, final int x, final int y, final int stage) {
            super(inventory, slot, x, y);
            this.stage = stage;
        }

        @Override
        public boolean isActive() {
            // Slots for stages other than the current one are inactive, so the five stages can
            // share one screen position.
            return stage == currentStage;
        }
    }

    private static final class CapsuleSlot extends Slot {
        private CapsuleSlot(final Container inventory, final int index, final int x, final int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean mayPlace(final ItemStack stack) {
            return container.canPlaceItem(index, stack);
        }
    }

    private final class StagePartSlot extends LayeredSlot {
        private final MissilePartItem.Type type;

        private StagePartSlot(final Container inventory, final int index, final int x, final int y,
                              final int stage, final MissilePartItem.Type type) {
            super(inventory, index, x, y, stage);
            this.type = type;
        }

        @Override
        public boolean mayPlace(final ItemStack stack) {
            final MissilePartItem.Definition definition = MissilePartItem.definition(stack);
            return definition != null && definition.type() == type && container.canPlaceItem(index, stack);
        }
    }

    private static final class RocketSlot extends Slot {
        private RocketSlot(final Container inventory, final int index, final int x, final int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean mayPlace(final ItemStack stack) {
            // Accepts any custom rocket item without asking the container.
            return stack.getItem() instanceof CustomRocketItem;
        }
    }

    private final class DriveSlot extends LayeredSlot {
        private DriveSlot(final Container inventory, final int index, final int x, final int y, final int stage) {
            super(inventory, index, x, y, stage);
        }

        @Override
        public boolean mayPlace(final ItemStack stack) {
            return stack.getItem() instanceof VotvDriveItem && container.canPlaceItem(index, stack);
        }

        @Override
        public int getMaxStackSize() {
            // Each drive slot holds a single item.
            return 1;
        }
    }
}
