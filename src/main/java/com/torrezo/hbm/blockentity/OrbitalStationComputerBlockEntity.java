/*
 * Block entity of an orbital station's computer. It keeps the station's name and whether the
 * station's artificial gravity is on, as its screen sets them, and writes both into the station's
 * record (OrbitalStationSavedData) of the cell it stands in: gravity off sets the station's gravity
 * multiplier to 0, on sets it back to 1. It holds one drive: a processed drive naming a body sets
 * the station travelling there through OrbitalStationTravelController, which reports why a trip
 * cannot start (lastTravelResult). Name, gravity and drive are saved and sent to clients.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.menu.OrbitalStationComputerMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class OrbitalStationComputerBlockEntity extends BlockEntity implements MenuProvider {
    private String stationName = "";
    private boolean gravityEnabled = true;
    private ItemStack drive = ItemStack.EMPTY;
    @Nullable private OrbitalStationTravelController.TravelResult lastTravelResult;

    public OrbitalStationComputerBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ORBITAL_STATION_COMPUTER.get(), pos, state);
    }

    public String stationName() {
        return stationName;
    }

    public boolean gravityEnabled() {
        return gravityEnabled;
    }

    public boolean hasDrive() {
        return !drive.isEmpty();
    }

    public void setStationName(String name) {
        stationName = name == null ? "" : name;
        OrbitalStationSavedData.Station station = station();
        if (station != null) {
            station.setName(stationName);
            OrbitalStationSavedData.get((ServerLevel) level).setDirty();
        }
        sync();
    }

    public void setGravityEnabled(boolean enabled) {
        gravityEnabled = enabled;
        OrbitalStationSavedData.Station station = station();
        if (station != null) {
            station.setGravityMultiplier(enabled ? 1.0F : 0.0F);
            OrbitalStationSavedData.get((ServerLevel) level).setDirty();
        }
        sync();
    }

    /** Takes the drive and, when it is processed and names a body, starts the station's trip there. */
    public void insertDrive(ItemStack stack) {
        drive = stack.copyWithCount(1);
        lastTravelResult = null;
        OrbitalStationSavedData.Station station = station();
        VotvDriveItem.Destination destination = VotvDriveItem.destination(drive);
        if (station != null && VotvDriveItem.processed(drive)
                && destination.body() != OrbitalStationSavedData.CelestialBodyId.ORBIT) {
            lastTravelResult = OrbitalStationTravelController.beginTravel((ServerLevel) level, station, destination.body());
        }
        sync();
    }

    public ItemStack takeDrive() {
        ItemStack taken = drive;
        drive = ItemStack.EMPTY;
        sync();
        return taken;
    }

    /** The record of the station this computer stands in; null off the server or outside orbit. */
    @Nullable
    private OrbitalStationSavedData.Station station() {
        if (!(level instanceof ServerLevel serverLevel) || !OrbitalStationPortBlockEntity.isInOrbit(serverLevel)) return null;
        return OrbitalStationSavedData.get(serverLevel).stationAt(worldPosition.getX(), worldPosition.getZ());
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.reinhardtshbm.orbital_station_computer");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new OrbitalStationComputerMenu(id, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("stationName", stationName);
        tag.putBoolean("gravityEnabled", gravityEnabled);
        if (!drive.isEmpty()) tag.put("drive", drive.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stationName = tag.getString("stationName");
        gravityEnabled = !tag.contains("gravityEnabled") || tag.getBoolean("gravityEnabled");
        drive = ItemStack.parseOptional(registries, tag.getCompound("drive"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
