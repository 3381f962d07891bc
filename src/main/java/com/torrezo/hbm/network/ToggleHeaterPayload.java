/*
 * Switches a heater on or off from its screen. handle toggles the heater only when the sender's
 * menu is a HeaterMenu bound to this position and still valid; the menu is then synced back.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.menu.HeaterMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Only the position travels; the server then decides for itself whether this sender may toggle the
 * heater there.
 */
public record ToggleHeaterPayload(BlockPos pos) implements CustomPacketPayload {

    public static final Type<ToggleHeaterPayload> TYPE = new Type<>(ReinhardtsHBM.id("toggle_heater"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleHeaterPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ToggleHeaterPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new ToggleHeaterPayload(buffer.readBlockPos());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ToggleHeaterPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ToggleHeaterPayload payload, IPayloadContext context) {
        // Four guards, each dropping the packet unchanged: a sender that is not a server player,
        // an open menu that is not a heater screen, a heater screen bound to another position than
        // the one sent, and a menu that stillValid rejects for this player.
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof HeaterMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || !menu.stillValid(player)) {
            return;
        }
        // The block entity is looked up afresh at the position, so if the block there is no longer
        // a heater nothing is toggled.
        if (player.level().getBlockEntity(payload.pos()) instanceof HeaterBlockEntity heater) {
            heater.toggle();
            // Sending the menu's changes right after the toggle lets the open screen show the new
            // state at once.
            menu.broadcastChanges();
        }
    }
}
