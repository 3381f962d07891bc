// Stand-in for Minecraft's AbstractContainerMenu: a menu's type, id and slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Each value of the data becomes one data slot, kept in step with the client by broadcastChanges. */
    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
        for (int index = 0; index < data.getCount(); index++) {
            remoteData.add(null);
        }
    }

    /** The client's side of a data change: sets the data slot with that id. */
    /** A button of the menu's screen, pressed by the player; true when it did something. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Sends every data slot whose value differs from what the client was last sent. */
    public void broadcastChanges() {
        int id = 0;
        for (ContainerData data : dataSlots) {
            for (int index = 0; index < data.getCount(); index++, id++) {
                int value = data.get(index);
                Integer sent = remoteData.get(id);
                if (synchronizer != null && (sent == null || sent != value)) {
                    remoteData.set(id, value);
                    synchronizer.sendDataChange(this, id, value);
                }
            }
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive): first onto equal
     * stacks, then into empty slots; true when any of it moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int step = 0; step < end - start && !stack.isEmpty(); step++) {
                Slot slot = slots.get(reverse ? end - 1 - step : start + step);
                ItemStack present = slot.getItem();
                if (pass == 0 && !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    int room = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
                    if (room > 0) {
                        present.grow(room);
                        stack.shrink(room);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && present.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
                    moved = true;
                }
            }
        }
        return moved;
    }

    protected static void checkContainerSize(net.minecraft.world.Container container, int minimumSize) {
        if (container.getContainerSize() < minimumSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minimumSize);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minimumCount) {
        if (data.getCount() < minimumCount) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minimumCount);
        }
    }
}
