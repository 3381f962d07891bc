/*
 * Tells the client to open the satellite coordinate screen for the coordinate item in one hand:
 * the frequency it was opened for, whether a satellite on it takes coordinates, and whether the
 * item is in the off hand. handle opens the screen through enqueueWork.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.screen.SatelliteCoordinateScreen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SatelliteCoordinateOpenPayload(int frequency, boolean connected, boolean offhand) implements CustomPacketPayload {
    public static final Type<SatelliteCoordinateOpenPayload> TYPE = new Type<>(ReinhardtsHBM.id("satellite_coordinate_open"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SatelliteCoordinateOpenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SatelliteCoordinateOpenPayload::frequency,
            ByteBufCodecs.BOOL, SatelliteCoordinateOpenPayload::connected,
            ByteBufCodecs.BOOL, SatelliteCoordinateOpenPayload::offhand,
            SatelliteCoordinateOpenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SatelliteCoordinateOpenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> SatelliteCoordinateScreen.open(payload.frequency(), payload.connected(), payload.offhand()));
    }
}
