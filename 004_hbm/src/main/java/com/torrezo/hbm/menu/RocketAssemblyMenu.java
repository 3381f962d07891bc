/*
 * Lays out the rocket assembly screen over a 27-slot container: capsule slot 0, three part slots
 * for each of five stages (1–15), rocket slot 16, two drive slots for each stage (17–26), then the
 * player inventory. The buffer constructor looks up the block entity at the sent position, and the
 * machine constructor passes the machine and its own data. Stage and drive slots share screen
 * positions and only show when their stage equals currentStage, so the screen pages through stages
 * with setCurrentStage. Seventeen synced ints back the menu, and indices 14 and 15 are read as the
 * construct and deconstruct flags.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.LegacyMachineBlockEntity;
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
     * 1 capsule + 5 stages × 3 parts + 1 rocket + 5 stages × 2 drives = 27.
     */
    public static final int MACHINE_SLOTS = 27;
    private static final int MAX_STAGES = 5;
    private final Container container;
    private final ContainerData data;
    private final BlockPos blockPos;
    /**
     * Not part of the synced data, so each menu instance keeps its own page independently.
     */
    private int currentStage;

    public RocketAssemblyMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // The 17 data values start at zero here and are filled by the menu's data-slot sync.
        this(containerId, inventory, containerAt(inventory, buffer.readBlockPos()), new SimpleContainerData(17));
    }

    public RocketAssemblyMenu(int containerId, Inventory inventory, LegacyMachineBlockEntity machine) {
        this(containerId, inventory, machine, machine.menuData());
    }

    private RocketAssemblyMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(HbmMenus.ROCKET_ASSEMBLY.get(), containerId);
        // checkContainerSize throws if the container has fewer than 27 slots, which is why
        // containerAt falls back to a 27-slot container.
        checkContainerSize(container, MACHINE_SLOTS);
        checkContainerDataCount(data, 17);
        this.container = container;
        this.data = data;
        // Any container that is not a block entity reports BlockPos.ZERO.
        blockPos = container instanceof BlockEntity blockEntity ? blockEntity.getBlockPos().immutable() : BlockPos.ZERO;
        addSlot(new CapsuleSlot(container, 0, 18, 13));
        for (int stage = 0; stage < MAX_STAGES; stage++) {
            // Stage 2 gives firstSlot 7, so its fuselage, fins and thruster sit in container slots
            // 7, 8 and 9.
            int firstSlot = 1 + stage * 3;
            // Every stage uses the same coordinates, and LayeredSlot.isActive hides all but the
            // current stage.
            addSlot(new StagePartSlot(container, firstSlot, 18, 44, stage, MissilePartItem.Type.FUSELAGE));
            addSlot(new StagePartSlot(container, firstSlot + 1, 18, 62, stage, MissilePartItem.Type.FINS));
            addSlot(new StagePartSlot(container, firstSlot + 2, 18, 80, stage, MissilePartItem.Type.THRUSTER));
        }
        addSlot(new RocketSlot(container, 16, 42, 91));
        for (int stage = 0; stage < MAX_STAGES; stage++) {
            // Stage 3 maps to drive slots 23 and 24.
            addSlot(new DriveSlot(container, 17 + stage * 2, 161, 54, stage));
            addSlot(new DriveSlot(container, 18 + stage * 2, 170, 87, stage));
        }
        // Added after the machine slots, so menu indices 0–26 match container slots 0–26 and the
        // player slots follow at 27–62.
        addPlayerInventory(inventory);
        addDataSlots(data);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing out of any slot.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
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

    public void setCurrentStage(int stage) {
        // Clamps into 0–4, so -1 becomes 0 and 7 becomes 4.
        currentStage = Math.max(0, Math.min(MAX_STAGES - 1, stage));
    }

    public int stageCount() {
        // Yields the highest stage holding any part, plus one, so gaps count: parts only in stage
        // 2 give 3.
        int count = 0;
        for (int stage = 0; stage < MAX_STAGES; stage++) {
            int firstSlot = 1 + stage * 3;
            if (!container.getItem(firstSlot).isEmpty() || !container.getItem(firstSlot + 1).isEmpty() || !container.getItem(firstSlot + 2).isEmpty()) count = stage + 1;
        }
        return count;
    }

    public ItemStack part(int slot) {
        // Indices outside 0–26 return EMPTY instead of reaching the container.
        return slot >= 0 && slot < MACHINE_SLOTS ? container.getItem(slot) : ItemStack.EMPTY;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory slots 9–35 form three rows at y 142, 160 and 178; the hotbar slots 0–8
                // follow at y 200.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 142 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 200));
        }
    }

    private static Container containerAt(Inventory inventory, BlockPos pos) {
        BlockEntity entity = inventory.player.level().getBlockEntity(pos);
        // The block entity must also report the rocket assembly machine id; any other case gets an
        // empty 27-slot container so the size check still passes.
        return entity instanceof LegacyMachineBlockEntity machine && machine.machineId().equals("machine_rocket_assembly")
                ? machine
                : new SimpleContainer(MACHINE_SLOTS);
    }

    /**
     * Non-static so isActive can read the enclosing menu's currentStage.
     */
    private abstract class LayeredSlot extends Slot {
        private final int stage;

        private LayeredSlot(Container container, int slot, int x, int y, int stage) {
            super(container, slot, x, y);
            this.stage = stage;
        }

        @Override
        public boolean isActive() {
            return stage == currentStage;
        }
    }

    private static final class CapsuleSlot extends Slot {
        private CapsuleSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return container.canPlaceItem(index, stack);
        }
    }

    private final class StagePartSlot extends LayeredSlot {
        private final MissilePartItem.Type type;

        private StagePartSlot(Container container, int slot, int x, int y, int stage, MissilePartItem.Type type) {
            super(container, slot, x, y, stage);
            this.type = type;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            MissilePartItem.Definition definition = MissilePartItem.definition(stack);
            // Needs a part definition of exactly this slot's type and the container's own
            // approval.
            return definition != null && definition.type() == type && container.canPlaceItem(index, stack);
        }
    }

    private static final class RocketSlot extends Slot {
        private RocketSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Checks only the item class and does not consult container.canPlaceItem.
            return stack.getItem() instanceof CustomRocketItem;
        }
    }

    private final class DriveSlot extends LayeredSlot {
        private DriveSlot(Container container, int slot, int x, int y, int stage) {
            super(container, slot, x, y, stage);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.getItem() instanceof VotvDriveItem && container.canPlaceItem(index, stack);
        }

        @Override
        public int getMaxStackSize() {
            // Each drive slot holds a single item.
            return 1;
        }
    }
}
