/*
 * Every part of the particle accelerator: source, RF cavity, quadrupole, dipole, detector and
 * beamline share this block entity, and the part's block names its kind. It keeps five slots
 * (0 a battery that feeds its energy buffer, 1 and 2 the part's inputs or coils, 3 and 4 outputs),
 * a cold and a hot coolant tank, and the dipole's steering settings: the direction a slow beam
 * turns to, the one a beam at or above the speed threshold turns to, and the one it turns to under
 * redstone. Its menu reads all of this as 17 values, large numbers split in two 15-bit halves; the
 * screen's control payload sets the steering.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.PACoilItem;
import com.torrezo.hbm.menu.ParticleAcceleratorMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ParticleAcceleratorBlockEntity extends AbstractMachineBlockEntity {
    public static final int SLOTS = 5;
    public static final long ENERGY_CAPACITY = 1_000_000L;
    public static final int COOLANT_CAPACITY = 4_000;
    /** Controls of ParticleAcceleratorControlPayload. */
    public static final int CONTROL_DIR_LOWER = 0;
    public static final int CONTROL_DIR_UPPER = 1;
    public static final int CONTROL_DIR_REDSTONE = 2;
    public static final int CONTROL_THRESHOLD = 3;

    private int dirLower;
    private int dirUpper;
    private int dirRedstone;
    private int threshold;

    public ParticleAcceleratorBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PARTICLE_ACCELERATOR.get(), pos, state, SLOTS, COOLANT_CAPACITY, COOLANT_CAPACITY);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ParticleAcceleratorBlockEntity accelerator) {
        if (level.isClientSide()) {
            return;
        }
        long before = accelerator.energy;
        accelerator.energy = BatteryPackItem.dischargeIntoMachine(accelerator.items.get(0), accelerator.energy, ENERGY_CAPACITY);
        if (accelerator.energy != before) {
            accelerator.setChanged();
        }
    }

    public ParticleAcceleratorBlock.Kind kind() {
        return getBlockState().getBlock() instanceof ParticleAcceleratorBlock part ? part.kind() : ParticleAcceleratorBlock.Kind.SOURCE;
    }

    @Override
    public String machineId() {
        return "pa_" + kind().name().toLowerCase(Locale.ROOT);
    }

    @Override
    public long energyCapacity() {
        return ENERGY_CAPACITY;
    }

    @Override
    public int outputStart() {
        return 3;
    }

    /**
     * Slot 0 takes a battery. Slot 1 takes a coil on the magnets (quadrupole and dipole); on the
     * source and detector, slots 1 and 2 take any item but a battery. Outputs and the slots a part
     * does not show take nothing.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        ParticleAcceleratorBlock.Kind kind = kind();
        if (slot == 0) {
            return kind != ParticleAcceleratorBlock.Kind.BEAMLINE && BatteryPackItem.isBattery(stack);
        }
        if (slot == 1 && (kind == ParticleAcceleratorBlock.Kind.QUADRUPOLE || kind == ParticleAcceleratorBlock.Kind.DIPOLE)) {
            return stack.getItem() instanceof PACoilItem;
        }
        return (slot == 1 || slot == 2)
                && (kind == ParticleAcceleratorBlock.Kind.SOURCE || kind == ParticleAcceleratorBlock.Kind.DETECTOR)
                && !BatteryPackItem.isBattery(stack);
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new ParticleAcceleratorMenu(containerId, inventory, this, menuData());
    }

    /** Sets one steering control: a direction 0 to 3 (north, east, south, west) or the threshold, at least 0. */
    public void applyControl(int control, int value) {
        switch (control) {
            case CONTROL_DIR_LOWER -> dirLower = Math.floorMod(value, 4);
            case CONTROL_DIR_UPPER -> dirUpper = Math.floorMod(value, 4);
            case CONTROL_DIR_REDSTONE -> dirRedstone = Math.floorMod(value, 4);
            case CONTROL_THRESHOLD -> threshold = Math.max(0, value);
            default -> {
                return;
            }
        }
        setChangedAndSync();
    }

    /**
     * 0-1 energy and 2-3 capacity as high and low 15-bit halves, 4-6 the coolant tanks, 12-14 the
     * steering directions and 15-16 the threshold in halves. 7-11 (temperatures, beam state and
     * speeds) belong to the beam, which is not run here, and stay 0.
     */
    @Override
    protected int getMenuData(int index) {
        return switch (index) {
            case 0 -> (int) (energy >> 15);
            case 1 -> (int) (energy & 0x7FFF);
            case 2 -> (int) (ENERGY_CAPACITY >> 15);
            case 3 -> (int) (ENERGY_CAPACITY & 0x7FFF);
            case 4 -> tanks[0].amount();
            case 5 -> tanks[1].amount();
            case 6 -> COOLANT_CAPACITY;
            case 12 -> dirLower;
            case 13 -> dirUpper;
            case 14 -> dirRedstone;
            case 15 -> threshold >> 15;
            case 16 -> threshold & 0x7FFF;
            default -> 0;
        };
    }

    @Override
    protected void setMenuData(int index, int value) {
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("dir_lower", dirLower);
        tag.putInt("dir_upper", dirUpper);
        tag.putInt("dir_redstone", dirRedstone);
        tag.putInt("threshold", threshold);
        tag.put("coolant_cold", tanks[0].save());
        tag.put("coolant_hot", tanks[1].save());
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                tag.put("Slot" + slot, items.get(slot).save(registries));
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        dirLower = Math.floorMod(tag.getInt("dir_lower"), 4);
        dirUpper = Math.floorMod(tag.getInt("dir_upper"), 4);
        dirRedstone = Math.floorMod(tag.getInt("dir_redstone"), 4);
        threshold = Math.max(0, tag.getInt("threshold"));
        tanks[0].load(tag.getCompound("coolant_cold"));
        tanks[1].load(tag.getCompound("coolant_hot"));
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
    }
}
