/*
 * The computer of an orbital station: a one-block machine facing the way it was placed. Used with
 * a drive it takes the drive and sets the station travelling to the drive's body; used with an
 * empty hand it gives the drive back when the player sneaks, or opens its screen, where the
 * station's name and its artificial gravity are set.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.OrbitalStationComputerBlockEntity;
import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class OrbitalStationComputerBlock extends LegacyMachineBlock {
    public OrbitalStationComputerBlock(Properties properties) {
        super(properties, Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
                HbmBlockEntities.ORBITAL_STATION_COMPUTER, null);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof OrbitalStationComputerBlockEntity computer)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            if (player.isShiftKeyDown() && computer.hasDrive()) {
                ItemStack drive = computer.takeDrive();
                if (!player.getInventory().add(drive)) player.drop(drive, false);
            } else {
                player.openMenu(computer, buf -> buf.writeBlockPos(pos));
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        if (!VotvDriveItem.isDrive(stack) || !(level.getBlockEntity(pos) instanceof OrbitalStationComputerBlockEntity computer)
                || computer.hasDrive()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            computer.insertDrive(stack.split(1));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
