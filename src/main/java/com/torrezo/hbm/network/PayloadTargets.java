/*
 * Where the payloads whose machine or item is not in the build leave their values. A machine's
 * control payload goes to the sender's open menu of that machine at that position (a
 * PayloadValuesMenu whose menu type is registered under one of the machine's menu names, still
 * valid for the sender); from a player without that menu it changes nothing. A payload of a worn
 * or held item, or of a key, is kept in the sender's own persistent data under the mod's namespace.
 * On the client, a sync for a machine goes to the client player's open menu of it in the same way.
 * Each payload's values are kept under its name, the path of its TYPE id.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.menu.PayloadValuesMenu;

import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class PayloadTargets {
    private PayloadTargets() {
    }

    /**
     * Hands the values to the sender's open menu of the machine at pos; false, changing nothing,
     * when the sender is no server player or has no such menu open.
     */
    public static boolean toMenu(IPayloadContext context, CustomPacketPayload.Type<?> type, BlockPos pos,
                                 Consumer<CompoundTag> values, String... menuNames) {
        return context.player() instanceof ServerPlayer player && keep(player, type, pos, values, menuNames);
    }

    /** The client's side of toMenu: the values go to the client player's open menu of the machine. */
    public static void toClientMenu(IPayloadContext context, CustomPacketPayload.Type<?> type, BlockPos pos,
                                    Consumer<CompoundTag> values, String... menuNames) {
        Player player = context.player();
        if (player != null) {
            keep(player, type, pos, values, menuNames);
        }
    }

    /** Keeps the values in the player's persistent data, as the item or key code reads them. */
    public static void toPlayer(Player player, CustomPacketPayload.Type<?> type, Consumer<CompoundTag> values) {
        CompoundTag modData = player.getPersistentData().getCompound(ReinhardtsHBM.MOD_ID);
        CompoundTag kept = modData.getCompound(type.id().getPath());
        values.accept(kept);
        modData.put(type.id().getPath(), kept);
        player.getPersistentData().put(ReinhardtsHBM.MOD_ID, modData);
    }

    /** What toPlayer kept for the payload type; empty when nothing arrived. */
    public static CompoundTag keptOn(Player player, CustomPacketPayload.Type<?> type) {
        return player.getPersistentData().getCompound(ReinhardtsHBM.MOD_ID).getCompound(type.id().getPath());
    }

    private static boolean keep(Player player, CustomPacketPayload.Type<?> type, BlockPos pos,
                                Consumer<CompoundTag> values, String... menuNames) {
        AbstractContainerMenu open = player.containerMenu;
        if (!(open instanceof PayloadValuesMenu menu) || !menu.blockPos().equals(pos) || !open.stillValid(player)) {
            return false;
        }
        ResourceLocation menuId = BuiltInRegistries.MENU.getKey(open.getType());
        if (menuId == null || !menuId.getNamespace().equals(ReinhardtsHBM.MOD_ID)
                || Arrays.stream(menuNames).noneMatch(menuId.getPath()::equals)) {
            return false;
        }
        CompoundTag kept = menu.payloadValues(type.id().getPath());
        values.accept(kept);
        menu.payloadValues().put(type.id().getPath(), kept);
        return true;
    }
}
