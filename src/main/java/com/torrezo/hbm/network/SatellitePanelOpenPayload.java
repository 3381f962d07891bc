/*
 * Tells the client to open the satellite panel for the satellite interface in one hand: the
 * frequency it was opened for, whether a satellite answers on it, and whether the item is in the
 * off hand. The panel screen is not in the build, so handle keeps these on the client's player
 * (PayloadTargets.toPlayer), where that screen finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SatellitePanelOpenPayload(int frequency, boolean connected, boolean offhand) implements CustomPacketPayload {
    public static final Type<SatellitePanelOpenPayload> TYPE = new Type<>(ReinhardtsHBM.id("satellite_panel_open"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SatellitePanelOpenPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SatellitePanelOpenPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SatellitePanelOpenPayload(
                            buffer.readVarInt(),
                            buffer.readBoolean(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SatellitePanelOpenPayload payload) {
                    buffer.writeVarInt(payload.frequency());
                    buffer.writeBoolean(payload.connected());
                    buffer.writeBoolean(payload.offhand());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SatellitePanelOpenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> PayloadTargets.toPlayer(context.player(), TYPE, values -> {
            values.putInt("frequency", payload.frequency());
            values.putBoolean("connected", payload.connected());
            values.putBoolean("offhand", payload.offhand());
        }));
    }
}
