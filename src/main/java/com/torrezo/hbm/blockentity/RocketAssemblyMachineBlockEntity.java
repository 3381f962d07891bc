/*
 * Block entity for the rocket assembly machine. It holds a capsule slot (0), five stages of three
 * slots each (1–15: fuselage, fins, thruster), a result slot (16) and ten drive slots (17–26).
 * Each server tick first moves filled stages down into empty stage gaps. It then builds
 * RideableRocketData from the slots and places or removes this machine's dummy blocks as
 * scaffolding sized to that rocket, or removes all of it when something blocks the space above.
 * constructRocket packs slots 0–15 into one rocket item in the result slot, and deconstructRocket
 * unpacks it back. The scaffolding set is not saved; it is rebuilt from the world on the first
 * sync after load.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.LegacyMachineBlock;
import com.torrezo.hbm.block.MachineDummyBlock;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.menu.RocketAssemblyMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.satellite.SatelliteSavedData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class RocketAssemblyMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_rocket_assembly";
    /**
     * 27 slots in all: 1 capsule, 15 stage slots, 1 result, 10 drive slots.
     */
    public static final int SLOT_COUNT = 1 + 15 + 1 + 10;
    public static final int SLOT_CAPSULE = 0;
    public static final int SLOT_RESULT = 16;
    public static final int SLOT_VOTV_FIRST = 17;
    public static final int SLOT_VOTV_LAST = 26;

    /**
     * World positions of the dummy blocks this machine counts as its scaffolding. The set is not
     * written to NBT.
     */
    private final Set<BlockPos> scaffolding = new HashSet<>();
    /**
     * False until discoverScaffolding has filled the set from the world. This keeps dummies that
     * were placed before a reload from being orphaned.
     */
    private boolean scaffoldingKnown;
    /**
     * Set by each sync when the headroom check fails, and read through platformFailed().
     */
    private boolean platformFailed;

    public RocketAssemblyMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ROCKET_ASSEMBLY_MACHINE.get(), pos, state, SLOT_COUNT);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RocketAssemblyMachineBlockEntity machine) {
        if (level.isClientSide) return;
        machine.tickServer();
    }

    private void tickServer() {
        // Shift the following stage forward into an empty stage gap.
        boolean shifted = false;
        // Stage starts are 1, 4, 7, 10 and 13. Example: stage 1 is empty and stages 2 and 3 are
        // filled. At slot 1, stage 2 moves down; at slot 4, that stage is now empty, so stage 3
        // moves down. One gap thus bubbles to the end in a single tick. The scan stops at the
        // first empty stage whose next stage is also empty, and it stops at stage 13 because next
        // would be 16, the result slot.
        for (int slot = 1; slot < 16; slot += 3) {
            if (items.get(slot).isEmpty() && items.get(slot + 1).isEmpty() && items.get(slot + 2).isEmpty()) {
                int next = slot + 3;
                if (next < 16 && (!items.get(next).isEmpty() || !items.get(next + 1).isEmpty() || !items.get(next + 2).isEmpty())) {
                    items.set(slot, items.get(next));
                    items.set(slot + 1, items.get(next + 1));
                    items.set(slot + 2, items.get(next + 2));
                    items.set(next, ItemStack.EMPTY);
                    items.set(next + 1, ItemStack.EMPTY);
                    items.set(next + 2, ItemStack.EMPTY);
                    shifted = true;
                } else {
                    break;
                }
            }
        }
        // Slot contents are synced only when something moved, but scaffolding is reconciled every
        // tick.
        if (shifted) setChangedAndSync();
        syncScaffolding();
    }

    private void syncScaffolding() {
        if (level == null || level.isClientSide) return;
        if (!scaffoldingKnown) {
            discoverScaffolding();
            scaffoldingKnown = true;
        }
        RideableRocketData rocket = rocketData();
        // When headroom is lacking, all scaffolding is removed rather than kept at its old size.
        if (!hasHeadroom(rocket)) {
            platformFailed = true;
            reconcileScaffolding(Set.of());
            return;
        }
        platformFailed = false;
        reconcileScaffolding(desiredScaffolding(rocket));
    }

    /**
     * Scans upward from one block above the machine, at most 255 blocks and never past the build
     * limit. maxHeight is the first block that is neither replaceable nor this machine's own
     * dummy; if there is none, it stays 256. Own dummies are skipped so that existing scaffolding
     * never blocks itself.
     */
    private boolean hasHeadroom(RideableRocketData rocket) {
        if (level == null) return false;
        int maxHeight = 256;
        for (int height = 1; height < 256 && worldPosition.getY() + height < level.getMaxBuildHeight(); height++) {
            BlockPos pos = worldPosition.above(height);
            if (!level.getBlockState(pos).canBeReplaced() && !isScaffoldingDummy(pos)) {
                maxHeight = height;
                break;
            }
        }
        // The required clearance leaves out the capsule height and the thruster height of the
        // first entry in stages(). Example: a rocket of height 20, capsule 3 and thruster 2 needs
        // 15, so the first obstruction must be at height 16 or higher.
        double checkHeight = rocket.height() - RideableRocketData.partHeight(rocket.capsule());
        if (!rocket.stages().isEmpty()) {
            checkHeight -= RideableRocketData.partHeight(rocket.stages().getFirst().thruster());
        }
        return checkHeight < maxHeight;
    }

    private Set<BlockPos> desiredScaffolding(RideableRocketData rocket) {
        // Only LegacyMachineBlock supplies machineOffset, so other blocks get no scaffolding.
        if (!(getBlockState().getBlock() instanceof LegacyMachineBlock machine)) return Set.of();
        Direction facing = getBlockState().getValue(LargeMachineBlock.FACING);
        Set<BlockPos> positions = new HashSet<>();
        // Clamps the columns so they never rise above Y 255. Example: a machine at Y 64 with a
        // support height of 300 gets top = 191.
        int top = Math.min(rocket.assemblySupportHeight(), 255 - worldPosition.getY());
        for (int platformY : rocket.assemblyPlatformHeights()) {
            // Platform heights at or below the machine, or above the columns, are dropped.
            if (platformY <= 0 || platformY > top) continue;
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    // The centre and the four corners are skipped because the column loop below
                    // adds them on every level. That leaves 76 positions per platform.
                    if (x == 0 && z == 0) continue;
                    if (Math.abs(x) == 4 && Math.abs(z) == 4) continue;
                    positions.add(mapOffset(machine, facing, new BlockPos(x, platformY, z)));
                }
            }
        }
        for (int y = 1; y <= top; y++) {
            positions.add(mapOffset(machine, facing, new BlockPos(0, y, 0)));
            positions.add(mapOffset(machine, facing, new BlockPos(-4, y, -4)));
            positions.add(mapOffset(machine, facing, new BlockPos(4, y, -4)));
            positions.add(mapOffset(machine, facing, new BlockPos(-4, y, 4)));
            positions.add(mapOffset(machine, facing, new BlockPos(4, y, 4)));
        }
        return positions;
    }

    /**
     * Offsets are authored for one orientation and rotated by the block's facing. The position is
     * made immutable because it is used as a HashSet key.
     */
    private BlockPos mapOffset(LegacyMachineBlock machine, Direction facing, BlockPos authoredOffset) {
        return worldPosition.offset(machine.machineOffset(facing, authoredOffset)).immutable();
    }

    /**
     * Scans a 9×9 square around the machine, from one block above up to 255 above the machine or
     * the top buildable Y, whichever is lower. It adds every dummy whose core is this machine.
     */
    private void discoverScaffolding() {
        if (level == null) return;
        int maxY = Math.min(255 - worldPosition.getY(), level.getMaxBuildHeight() - worldPosition.getY() - 1);
        for (int y = 1; y <= maxY; y++) {
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    BlockPos pos = worldPosition.offset(x, y, z);
                    if (isScaffoldingDummy(pos)) scaffolding.add(pos.immutable());
                }
            }
        }
    }

    /**
     * A dummy belonging to another machine's core does not count, so this machine never removes
     * it.
     */
    private boolean isScaffoldingDummy(BlockPos pos) {
        return level != null
                && level.getBlockState(pos).is(HbmBlocks.MACHINE_DUMMY.get())
                && level.getBlockEntity(pos) instanceof MachineDummyBlockEntity dummy
                && dummy.getCorePos().equals(worldPosition);
    }

    private void reconcileScaffolding(Set<BlockPos> desired) {
        // Equal sets mean no world writes, so steady-state ticks are cheap.
        if (level == null || desired.equals(scaffolding)) return;
        // Stale positions are removed first, and only where they still hold this machine's dummy.
        // Then each desired position that is not already such a dummy gets a new dummy whose core
        // is set to this machine.
        MachineDummyBlock.runWithoutCoreDestroy(() -> {
            for (BlockPos stale : scaffolding) {
                if (!desired.contains(stale) && isScaffoldingDummy(stale)) {
                    level.removeBlock(stale, false);
                }
            }
            for (BlockPos added : desired) {
                if ((!level.getBlockState(added).is(HbmBlocks.MACHINE_DUMMY.get())
                        || !(level.getBlockEntity(added) instanceof MachineDummyBlockEntity dummy)
                        || !dummy.getCorePos().equals(worldPosition))
                        && level.getBlockState(added).canBeReplaced()) {
                    level.setBlock(added, HbmBlocks.MACHINE_DUMMY.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                    if (level.getBlockEntity(added) instanceof MachineDummyBlockEntity dummy) {
                        dummy.setCorePos(worldPosition);
                    }
                }
            }
        });
        // The recorded set becomes exactly the desired set, even where a placement did not yield a
        // dummy block entity.
        scaffolding.clear();
        scaffolding.addAll(desired);
        setChanged();
    }

    /**
     * Removes every owned dummy. The world is scanned first if the set was never filled;
     * scaffoldingKnown stays unchanged here.
     */
    public void clearScaffolding() {
        if (level == null || level.isClientSide) return;
        if (!scaffoldingKnown) discoverScaffolding();
        MachineDummyBlock.runWithoutCoreDestroy(() -> {
            for (BlockPos pos : scaffolding) {
                if (isScaffoldingDummy(pos)) level.removeBlock(pos, false);
            }
        });
        scaffolding.clear();
    }

    public boolean platformFailed() {
        return platformFailed;
    }

    /**
     * Stages are added in slot order and stop at the first fully empty stage. The fuselage and
     * thruster stack sizes are passed as the stage counts; the fins count is not passed.
     */
    public RideableRocketData rocketData() {
        RideableRocketData rocket = new RideableRocketData(items.get(SLOT_CAPSULE));
        for (int slot = 1; slot < 16; slot += 3) {
            ItemStack fuselage = items.get(slot);
            ItemStack fins = items.get(slot + 1);
            ItemStack thruster = items.get(slot + 2);
            if (fuselage.isEmpty() && fins.isEmpty() && thruster.isEmpty()) break;
            rocket = rocket.addStage(fuselage, fins, thruster, fuselage.getCount(), thruster.getCount());
        }
        return rocket;
    }

    public boolean canConstructRocket() {
        return items.get(SLOT_RESULT).isEmpty() && rocketData().validate();
    }

    /**
     * Clears the capsule and stage slots (0–15) but leaves the drive slots untouched. The sound is
     * played with a null player, so every nearby player hears it.
     */
    public void constructRocket() {
        if (!canConstructRocket()) return;
        items.set(SLOT_RESULT, CustomRocketItem.build(rocketData()));
        for (int slot = 0; slot < 16; slot++) items.set(slot, ItemStack.EMPTY);
        if (level != null) {
            level.playSound(null, worldPosition, HbmSoundEvents.MISSILE_ASSEMBLY.get(), SoundSource.BLOCKS, 1F, 1F);
        }
        setChangedAndSync();
    }

    /**
     * All of slots 0–15 must be empty, so unpacking never overwrites parts already placed.
     */
    public boolean canDeconstructRocket() {
        if (!(items.get(SLOT_RESULT).getItem() instanceof CustomRocketItem)) return false;
        if (RideableRocketData.read(items.get(SLOT_RESULT)) == null) return false;
        for (int slot = 0; slot < 16; slot++) if (!items.get(slot).isEmpty()) return false;
        return true;
    }

    public void deconstructRocket() {
        if (!canDeconstructRocket()) return;
        RideableRocketData rocket = RideableRocketData.read(items.get(SLOT_RESULT));
        if (rocket == null) return;
        items.set(SLOT_CAPSULE, rocket.capsule());
        List<RideableRocketData.Stage> stages = rocket.stages();
        for (int index = 0; index < stages.size(); index++) {
            // Stages are written back in reverse. Example: with 3 stages, stages[2] goes to slots
            // 1–3, stages[1] to 4–6 and stages[0] to 7–9.
            RideableRocketData.Stage stage = stages.get(stages.size() - 1 - index);
            int slot = 1 + index * 3;
            items.set(slot, stage.fuselage().copyWithCount(stage.fuselageCount()));
            items.set(slot + 1, stage.fins());
            items.set(slot + 2, stage.thruster().copyWithCount(stage.thrusterCount()));
        }
        items.set(SLOT_RESULT, ItemStack.EMPTY);
        setChangedAndSync();
    }

    @Override public String machineId() { return MACHINE_ID; }
    @Override public int outputStart() { return SLOT_RESULT; }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The capsule slot takes a satellite chip whose kind resolves, or a warhead part of kind
        // APOLLO or SATELLITE.
        if (slot == SLOT_CAPSULE) {
            if (stack.getItem() instanceof SatelliteChipItem) {
                return SatelliteSavedData.SatelliteKind.fromItem(stack) != null;
            }
            MissilePartItem.Definition definition = MissilePartItem.definition(stack);
            return definition != null && definition.type() == MissilePartItem.Type.WARHEAD
                    && (definition.warhead() == MissilePartItem.Warhead.APOLLO || definition.warhead() == MissilePartItem.Warhead.SATELLITE);
        }
        if (slot >= 1 && slot < 16) {
            MissilePartItem.Definition definition = MissilePartItem.definition(stack);
            if (definition == null) return false;
            // The position within a stage picks the part type. Example: slot 8 gives (8−1)%3 = 1,
            // which is fins. The result slot (16) falls through to the drive check and is refused.
            return switch ((slot - 1) % 3) {
                case 0 -> definition.type() == MissilePartItem.Type.FUSELAGE;
                case 1 -> definition.type() == MissilePartItem.Type.FINS;
                case 2 -> definition.type() == MissilePartItem.Type.THRUSTER;
                default -> false;
            };
        }
        return slot >= SLOT_VOTV_FIRST && slot <= SLOT_VOTV_LAST && stack.getItem() instanceof VotvDriveItem;
    }

    @Override public int[] getSlotsForFace(Direction side) { return new int[0]; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    /**
     * Extraction is allowed for the result slot and the drive slots.
     */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return slot >= outputStart(); }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RocketAssemblyMenu(containerId, inventory, this);
    }

    @Override
    protected int getMenuData(int index) {
        return switch (index) {
            // Menu indices 14 and 15 carry the construct and deconstruct flags as 1 or 0.
            case 14 -> canConstructRocket() ? 1 : 0;
            case 15 -> canDeconstructRocket() ? 1 : 0;
            default -> super.getMenuData(index);
        };
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only non-empty slots are written, each under "Slot<n>".
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) tag.put("Slot" + slot, stack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int slot = 0; slot < items.size(); slot++) {
            // Every slot is overwritten on load, so a slot with no saved entry loads as an empty
            // stack.
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
    }
}
