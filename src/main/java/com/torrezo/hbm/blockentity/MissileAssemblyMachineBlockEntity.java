/*
 * Block entity of the missile assembly: a warhead slot (0), a fuselage (1), fins (2) and a thruster
 * (3) above the result slot (4). constructMissile, which the assembly's screen asks for, takes one
 * of each part and puts the missile in the result slot: a custom rocket item whose plan is the
 * warhead on one stage. Fins may be left out; the result slot must be empty. Menu value 4 tells
 * the screen whether a missile can be built.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.menu.MissileAssemblyMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Whether a missile can be built is decided once, in canConstructMissile: it needs an empty result
 * slot, a warhead, fuselage and thruster, and a plan that validates. Both constructMissile and the
 * screen's flag rely on that check. constructMissile builds the plan from the current slots,
 * stores the rocket, then takes one item from each part slot, plays the assembly sound and syncs.
 * canPlaceItem lets a stack in only where its part type matches the slot, and lets nothing into
 * the result slot. All five slots are saved under keys Slot0 to Slot4.
 */
public final class MissileAssemblyMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final int SLOT_COUNT = 5;
    public static final int SLOT_WARHEAD = 0;
    public static final int SLOT_FUSELAGE = 1;
    public static final int SLOT_FINS = 2;
    public static final int SLOT_THRUSTER = 3;
    public static final int SLOT_RESULT = 4;
    public static final int DATA_CAN_CONSTRUCT = 4;

    public MissileAssemblyMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.MISSILE_ASSEMBLY_MACHINE.get(), pos, state, SLOT_COUNT);
    }

    public boolean canConstructMissile() {
        return items.get(SLOT_RESULT).isEmpty() && !items.get(SLOT_WARHEAD).isEmpty() && !items.get(SLOT_FUSELAGE).isEmpty()
                && !items.get(SLOT_THRUSTER).isEmpty() && plan().validate();
    }

    public void constructMissile() {
        // Returning here leaves every slot untouched, so a request the screen sends when building
        // is not possible does nothing.
        if (!canConstructMissile()) return;
        // plan() reads the part slots as they stand, so the rocket must be built before any part
        // is taken; shrinking first could empty a one-item slot and drop that part from the plan.
        items.set(SLOT_RESULT, CustomRocketItem.build(plan()));
        // Slots 0 to 3 each lose one item: three fins become two, and an empty fins slot stays
        // empty.
        for (int slot = SLOT_WARHEAD; slot < SLOT_RESULT; slot++) items.get(slot).shrink(1);
        if (level != null) {
            level.playSound(null, worldPosition, HbmSoundEvents.MISSILE_ASSEMBLY.get(), SoundSource.BLOCKS, 1F, 1F);
        }
        setChangedAndSync();
    }

    private RideableRocketData plan() {
        // The warhead and fins go in as one-item copies, while the fuselage and thruster stacks
        // are passed as they stand; an empty fins slot passes EMPTY.
        return new RideableRocketData(items.get(SLOT_WARHEAD).copyWithCount(1)).addStage(items.get(SLOT_FUSELAGE),
                items.get(SLOT_FINS).isEmpty() ? ItemStack.EMPTY : items.get(SLOT_FINS).copyWithCount(1), items.get(SLOT_THRUSTER), 1, 1);
    }

    @Override public String machineId() { return "machine_missile_assembly"; }
    @Override public int outputStart() { return SLOT_RESULT; }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // A stack with no part definition is refused in every slot.
        MissilePartItem.Definition definition = MissilePartItem.definition(stack);
        if (definition == null) return false;
        return switch (slot) {
            case SLOT_WARHEAD -> definition.type() == MissilePartItem.Type.WARHEAD;
            case SLOT_FUSELAGE -> definition.type() == MissilePartItem.Type.FUSELAGE;
            case SLOT_FINS -> definition.type() == MissilePartItem.Type.FINS;
            case SLOT_THRUSTER -> definition.type() == MissilePartItem.Type.THRUSTER;
            default -> false;
        };
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new MissileAssemblyMenu(containerId, inventory, this);
    }

    @Override
    protected int getMenuData(int index) {
        // Index 4 is computed from the slots each time it is read; every other index comes from
        // the superclass.
        return index == DATA_CAN_CONSTRUCT ? (canConstructMissile() ? 1 : 0) : super.getMenuData(index);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // saveOptional also writes empty slots, so each slot has its own key.
        for (int slot = 0; slot < items.size(); slot++) tag.put("Slot" + slot, items.get(slot).saveOptional(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as an empty compound, and parseOptional turns that into an empty
        // slot.
        for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
    }
}
