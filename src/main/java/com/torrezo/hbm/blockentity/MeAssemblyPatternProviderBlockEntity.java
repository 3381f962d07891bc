/*
 * Connects this block entity to an optional AE2-backed implementation that it creates reflectively
 * on the server. The implementation is created lazily on first use and at most once. It then
 * receives ticks, menu opening, drops, lifecycle events and NBT. Bridge NBT that is loaded before
 * a bridge exists is kept in pendingBridgeData. It is handed over once the bridge is created, or
 * written back unchanged on save. Every public entry point calls ensureBridge first, so callers
 * never create the bridge themselves.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.lang.reflect.Constructor;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Thin bridge between a Minecraft block entity and the optional AE2 network implementation.
 * The AE2 implementation is loaded reflectively so normal HBM gameplay remains available without AE2.
 */
public final class MeAssemblyPatternProviderBlockEntity extends BlockEntity {
    /**
     * Named only as a string, so nothing here links against AE2 types. The class must expose a
     * public constructor taking this block entity and must implement
     * MeAssemblyPatternProviderBridge for the cast in ensureBridge.
     */
    private static final String OPTIONAL_BRIDGE_CLASS =
            "com.torrezo.hbm.integration.ae2.Ae2MeAssemblyPatternIntegration$Ae2MeAssemblyPatternProviderBridge";
    private static final String BRIDGE_TAG = "Ae2AssemblyPatternProvider";
    /**
     * Static, so the load-failure warning is logged at most once across all instances rather than
     * once per block.
     */
    private static volatile boolean warnedAboutOptionalBridge;

    @Nullable
    private MeAssemblyPatternProviderBridge bridge;
    @Nullable
    private CompoundTag pendingBridgeData;
    /**
     * Set before the AE2 check, so a missing mod or failed load is not retried on every call. It
     * stays false while the level is null or client-side, so creation is retried once a server
     * level is attached.
     */
    private boolean bridgeCreationAttempted;

    public MeAssemblyPatternProviderBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ME_ASSEMBLY_PATTERN_PROVIDER.get(), pos, state);
    }

    public static void tick(
            Level level,
            BlockPos pos,
            BlockState state,
            MeAssemblyPatternProviderBlockEntity blockEntity
    ) {
        blockEntity.serverTick();
    }

    public void serverTick() {
        ensureBridge();
        if (bridge != null) {
            bridge.tick();
        }
    }

    @Nullable
    public IItemHandler returnItemHandler() {
        ensureBridge();
        return bridge == null ? null : bridge.returnItemHandler();
    }

    public boolean openMenu(Player player) {
        ensureBridge();
        return bridge != null && bridge.openMenu(player);
    }

    public void appendDrops(List<ItemStack> drops, Level level, BlockPos pos) {
        ensureBridge();
        if (bridge != null) {
            bridge.appendDrops(drops, level, pos);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ensureBridge();
    }

    @Override
    public void onChunkUnloaded() {
        if (bridge != null) {
            bridge.onChunkUnloaded();
        }
        super.onChunkUnloaded();
    }

    @Override
    public void setRemoved() {
        if (bridge != null) {
            bridge.setRemoved();
        }
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (bridge != null) {
            CompoundTag bridgeTag = new CompoundTag();
            bridge.writeToTag(bridgeTag, registries);
            tag.put(BRIDGE_TAG, bridgeTag);
        } else if (pendingBridgeData != null) {
            // Copy so that later edits to the written tag cannot alter the held pending data.
            tag.put(BRIDGE_TAG, pendingBridgeData.copy());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Always overwrites the pending value, so loading a tag without the key drops previously
        // held data instead of keeping it.
        pendingBridgeData = tag.contains(BRIDGE_TAG, Tag.TAG_COMPOUND)
                ? tag.getCompound(BRIDGE_TAG).copy()
                : null;
        // With a live bridge the data is applied at once, and the pending copy is cleared so it is
        // not applied a second time.
        if (bridge != null && pendingBridgeData != null) {
            bridge.readFromTag(pendingBridgeData, registries);
            pendingBridgeData = null;
        }
    }

    private void ensureBridge() {
        if (bridge != null || bridgeCreationAttempted || level == null || level.isClientSide) {
            return;
        }
        bridgeCreationAttempted = true;
        if (!ModList.get().isLoaded("ae2")) {
            return;
        }
        try {
            // Initializes the class (second argument true) through this mod's class loader.
            Class<?> bridgeClass = Class.forName(
                    OPTIONAL_BRIDGE_CLASS,
                    true,
                    getClass().getClassLoader()
            );
            Constructor<?> constructor = bridgeClass.getConstructor(MeAssemblyPatternProviderBlockEntity.class);
            bridge = (MeAssemblyPatternProviderBridge) constructor.newInstance(this);
            // Load may have run before the level was set, so held data is applied here using the
            // level's registry access.
            if (pendingBridgeData != null) {
                bridge.readFromTag(pendingBridgeData, level.registryAccess());
                pendingBridgeData = null;
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            if (!warnedAboutOptionalBridge) {
                warnedAboutOptionalBridge = true;
                ReinhardtsHBM.LOGGER.warn(
                        "AE2 is installed, but its optional ME Assembly Pattern Provider integration could not be loaded; "
                                + "the HBM block remains available without network integration.",
                        exception
                );
            }
        }
    }
}
