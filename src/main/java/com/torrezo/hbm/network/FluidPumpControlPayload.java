/*
 * Sends the fluid pump screen's settings from the client to the server, where they are applied to
 * the pump block entity at the given position. The hand-written codec writes the fields in record
 * order. Any change to one of its two methods must be made in the other in the same order, or
 * every field after the change is read from the wrong bytes.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.menu.FluidPumpMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FluidPumpControlPayload(BlockPos pos, boolean hasBufferSize, int bufferSize,
                                      int pressure, int priorityOrdinal) implements CustomPacketPayload {
    public static final Type<FluidPumpControlPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("fluid_pump_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FluidPumpControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public FluidPumpControlPayload decode(RegistryFriendlyByteBuf buf) {
                    // The pressure and priority ordinal go over the wire as one byte each and are
                    // read back as signed bytes, so only values from -128 to 127 arrive unchanged.
                    // For example, 200 would decode as -56.
                    return new FluidPumpControlPayload(buf.readBlockPos(), buf.readBoolean(),
                            buf.readInt(), buf.readByte(), buf.readByte());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, FluidPumpControlPayload payload) {
                    buf.writeBlockPos(payload.pos());
                    buf.writeBoolean(payload.hasBufferSize());
                    // The buffer size is always written, even when the flag is false, so the
                    // packet layout never changes.
                    buf.writeInt(payload.bufferSize());
                    buf.writeByte(payload.pressure());
                    buf.writeByte(payload.priorityOrdinal());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FluidPumpControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!(player.containerMenu instanceof FluidPumpMenu menu)) return;
        // The position check and stillValid stop settings from reaching a block the player is no
        // longer using or is too far away from.
        if (!menu.blockPos().equals(payload.pos()) || !menu.stillValid(player)) return;

        // This also does nothing if the block entity is gone or is not a pump.
        if (player.level().getBlockEntity(payload.pos()) instanceof FluidPumpBlockEntity pump) {
            pump.applyGuiSettings(payload.hasBufferSize(), payload.bufferSize(),
                    payload.pressure(), payload.priorityOrdinal());
            // Pushes the menu's synced values back to the client right away, so the screen shows
            // the settings the pump actually accepted.
            menu.broadcastChanges();
        }
    }
}
