/*
 * Tells the client to open the tele-link coordinate screen with x, y, z, a dimension id and a hand
 * flag already filled in. The wire layout matches the coordinate action payload: three ints, a
 * dimension string of at most 128 characters, then a boolean. The handler uses enqueueWork to open
 * the screen on the client main thread.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.screen.TeleLinkCoordinateScreen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TeleLinkCoordinateOpenPayload(int x, int y, int z, String dimension, boolean offhand)
        implements CustomPacketPayload {
    /**
     * Applied to both writeUtf and readUtf, so a dimension id longer than 128 characters fails on
     * either side.
     */
    private static final int DIMENSION_ID_LIMIT = 128;

    public static final Type<TeleLinkCoordinateOpenPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("telelink_coordinate_open"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TeleLinkCoordinateOpenPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public TeleLinkCoordinateOpenPayload decode(RegistryFriendlyByteBuf buffer) {
            return new TeleLinkCoordinateOpenPayload(
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readUtf(DIMENSION_ID_LIMIT),
                    buffer.readBoolean()
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, TeleLinkCoordinateOpenPayload payload) {
            buffer.writeInt(payload.x);
            buffer.writeInt(payload.y);
            buffer.writeInt(payload.z);
            buffer.writeUtf(payload.dimension, DIMENSION_ID_LIMIT);
            buffer.writeBoolean(payload.offhand);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Values are passed through unchanged; the range and dimension checks are in
     * TeleLinkCoordinateActionPayload.handle.
     */
    public static void handle(TeleLinkCoordinateOpenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> TeleLinkCoordinateScreen.open(
                payload.x, payload.y, payload.z, payload.dimension, payload.offhand));
    }
}
