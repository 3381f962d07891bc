/*
 * Gives the client the energy a REDD battery holds: its position and its power. The battery is not
 * in the build, so handle hands the power to the client player's open menu of that battery at that
 * position, which keeps it (PayloadValuesMenu); without that menu open it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BatteryReddSyncPayload(BlockPos pos, long power) implements CustomPacketPayload {
    public static final Type<BatteryReddSyncPayload> TYPE = new Type<>(ReinhardtsHBM.id("battery_redd_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BatteryReddSyncPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public BatteryReddSyncPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new BatteryReddSyncPayload(
                            buffer.readBlockPos(),
                            buffer.readLong());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, BatteryReddSyncPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeLong(payload.power());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BatteryReddSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> PayloadTargets.toClientMenu(context, TYPE, payload.pos(),
                values -> values.putLong("power", payload.power()), "battery_redd"));
    }
}
