/*
 * Lays out the orbital station launcher screen over a 29-slot container: drive slot 0, fuel input
 * 1, output 2, capsule 3, three part slots for each of five stages (4–18), two drive slots for
 * each stage (19–28), then the player inventory. Thirty-three synced ints carry solid fuel (0),
 * its maximum (1), a docked-rocket flag (2) and three values for each of ten tanks from index 3.
 * Stage-bound slots show only on the page chosen by setCurrentStage, while rocket() reads the
 * capsule and stage slots into RideableRocketData.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.OrbitalStationLauncherBlockEntity;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.RideableRocketData;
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

public final class OrbitalStationLauncherMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    private final BlockPos blockPos;
    private int currentStage;

    public OrbitalStationLauncherMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Thirty-three values: three for fuel and dock state plus ten tanks × 3.
        this(id, inventory, at(inventory, buffer.readBlockPos()), new SimpleContainerData(33));
    }

    public OrbitalStationLauncherMenu(int id, Inventory inventory, OrbitalStationLauncherBlockEntity launcher, ContainerData data) {
        // Without the cast this call would match this same constructor and recurse; the cast
        // selects the private Container overload.
        this(id, inventory, (Container) launcher, data);
    }

    private OrbitalStationLauncherMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(HbmMenus.ORBITAL_STATION_LAUNCHER.get(), id);
        // 4 fixed slots + 5 stages × 3 parts + 5 stages × 2 drives = 29.
        checkContainerSize(container, 29);
        checkContainerDataCount(data, 33);
        this.container = container;
        this.data = data;
        blockPos = container instanceof BlockEntity blockEntity ? blockEntity.getBlockPos() : BlockPos.ZERO;

        // Stage -1 leaves this drive slot visible on every stage page.
        addSlot(new DriveSlot(container, 0, 42, 55, -1));
        addSlot(new FuelInputSlot(container, 1, 42, 73));
        addSlot(new OutputSlot(container, 2, 42, 91));
        addSlot(new CapsuleSlot(container, 3, 18, 13));
        for (int stage = 0; stage < 5; stage++) {
            // Stage 1 gives first 7, so its parts occupy slots 7, 8 and 9.
            int first = 4 + (stage * 3);
            addSlot(new StageSlot(container, first, 18, 44, stage, MissilePartItem.Type.FUSELAGE));
            addSlot(new StageSlot(container, first + 1, 18, 62, stage, MissilePartItem.Type.FINS));
            addSlot(new StageSlot(container, first + 2, 18, 80, stage, MissilePartItem.Type.THRUSTER));
        }
        for (int stage = 0; stage < 5; stage++) {
            // Stage 4 gives first 27, the last two container slots 27 and 28.
            int first = 19 + (stage * 2);
            addSlot(new DriveSlot(container, first, 161, 54, stage));
            addSlot(new DriveSlot(container, first + 1, 170, 87, stage));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player slots start at menu index 29, after all container slots.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 142 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 200));
        }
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

    public int currentStage() {
        return currentStage;
    }

    public void setCurrentStage(int stage) {
        // Clamps into 0–4, so -3 becomes 0 and 9 becomes 4.
        currentStage = Math.max(0, Math.min(4, stage));
    }

    public int stageCount() {
        int count = 0;
        for (int stage = 0; stage < 5; stage++) {
            int first = 4 + (stage * 3);
            // Counts up to the highest stage holding any part, so a gap before it still counts.
            if (!container.getItem(first).isEmpty() || !container.getItem(first + 1).isEmpty() || !container.getItem(first + 2).isEmpty()) count = stage + 1;
        }
        return count;
    }

    public RideableRocketData rocket() {
        // With no capsule there is no rocket, and null is returned.
        ItemStack capsule = container.getItem(3);
        if (capsule.isEmpty()) return null;
        RideableRocketData data = new RideableRocketData(capsule);
        for (int stage = 0; stage < 5; stage++) {
            int first = 4 + (stage * 3);
            ItemStack fuselage = container.getItem(first);
            ItemStack fins = container.getItem(first + 1);
            ItemStack thruster = container.getItem(first + 2);
            // Stops at the first fully empty stage, so later stages are dropped: parts in stages 0
            // and 2 only give a one-stage rocket while stageCount reports 3.
            if (fuselage.isEmpty() && fins.isEmpty() && thruster.isEmpty()) break;
            // A stage missing some parts is still added with empty stacks; addStage's result
            // replaces data, and the fuselage and thruster counts are passed as the last two
            // arguments.
            data = data.addStage(fuselage, fins, thruster, fuselage.getCount(), thruster.getCount());
        }
        return data;
    }

    public int solidFuel() {
        return data.get(0);
    }

    public int solidFuelMax() {
        return data.get(1);
    }

    public boolean hasDockedRocket() {
        return data.get(2) != 0;
    }

    public int tankAmount(int tank) {
        // Tank t uses indices 3+3t, 4+3t and 5+3t for amount, capacity and fluid; tank 9 uses
        // 30–32, the last of 33. Any other tank number reads 0.
        return tank >= 0 && tank < 10 ? data.get(3 + tank * 3) : 0;
    }

    public int tankCapacity(int tank) {
        return tank >= 0 && tank < 10 ? data.get(4 + tank * 3) : 0;
    }

    public int tankFluid(int tank) {
        return tank >= 0 && tank < 10 ? data.get(5 + tank * 3) : 0;
    }

    private static Container at(Inventory inventory, BlockPos pos) {
        BlockEntity entity = inventory.player.level().getBlockEntity(pos);
        // Unlike the assembly menu, no machine id is checked; anything that is not a launcher gets
        // an empty 29-slot container that passes the size check.
        return entity instanceof OrbitalStationLauncherBlockEntity launcher ? launcher : new SimpleContainer(29);
    }

    private abstract class LayerSlot extends Slot {
        private final int stage;

        private LayerSlot(Container container, int slot, int x, int y, int stage) {
            super(container, slot, x, y);
            this.stage = stage;
        }

        // A negative stage keeps the slot visible on every stage page.
        @Override
        public boolean isActive() {
            // Any non-negative stage shows only on its own page.
            return stage < 0 || stage == currentStage;
        }
    }

    private final class DriveSlot extends LayerSlot {
        private DriveSlot(Container container, int slot, int x, int y, int stage) {
            super(container, slot, x, y, stage);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Accepts an item only if VotvDriveItem.isDrive matches and the container allows it in
            // this slot.
            return VotvDriveItem.isDrive(stack) && container.canPlaceItem(index, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    private static final class FuelInputSlot extends Slot {
        private FuelInputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Which items count as fuel is left entirely to the container.
            return container.canPlaceItem(index, stack);
        }
    }

    private static final class OutputSlot extends Slot {
        private OutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Items can be taken from here but never inserted through the screen.
            return false;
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

    private final class StageSlot extends LayerSlot {
        private final MissilePartItem.Type type;

        private StageSlot(Container container, int slot, int x, int y, int stage, MissilePartItem.Type type) {
            super(container, slot, x, y, stage);
            this.type = type;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            MissilePartItem.Definition definition = MissilePartItem.definition(stack);
            // Needs a part definition of exactly this slot's type and the container's approval.
            return definition != null && definition.type() == type && container.canPlaceItem(index, stack);
        }
    }
}
