/*
 * Stores Dyson energy delivered to one fixed point in front of the machine as integer heat, which
 * heat consumers read and drain. provideDysonEnergy accepts energy only at that point and adds it,
 * saturating at Integer.MAX_VALUE; useHeat subtracts without going below zero. The total persists
 * through the block entity's NBT.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.dyson.DysonEnergyConverter;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class DysonTuConverterBlockEntity extends BlockEntity implements DysonEnergyConverter, HeatSourceBlockEntity {
    private int heatEnergy;

    public DysonTuConverterBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.DYSON_CONVERTER_TU.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DysonTuConverterBlockEntity blockEntity) {
    }

    @Override
    public boolean provideDysonEnergy(int x, int y, int z, long energy) {
        // The intake sits six blocks ahead of the machine's facing, one block up.
        BlockPos intake = worldPosition.relative(getBlockState().getValue(LargeMachineBlock.FACING), 6).above();
        // Coordinates other than the intake are refused with false, so nothing is absorbed.
        if (x != intake.getX() || y != intake.getY() || z != intake.getZ()) {
            return false;
        }
        // The sum is computed as a long before capping, e.g. 2,147,483,000 plus 1,000 gives
        // 2,147,484,000, clamped to 2,147,483,647.
        heatEnergy = energy > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.min(Integer.MAX_VALUE, heatEnergy + energy);
        setChanged();
        return true;
    }

    @Override
    public long maximumDysonEnergy() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getHeatStored() {
        return heatEnergy;
    }

    @Override
    public void useHeat(int usage) {
        // A usage larger than the store leaves zero rather than a negative value.
        heatEnergy = Math.max(0, heatEnergy - usage);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("heatEnergy", heatEnergy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0.
        heatEnergy = tag.getInt("heatEnergy");
    }
}
