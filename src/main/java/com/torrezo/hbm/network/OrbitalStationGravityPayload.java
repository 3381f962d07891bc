/*
 * Sends an orbital station's grid cell, active flag and gravity multiplier from the server to the
 * client. The handler stores them in OrbitalStationClientGravity for later gravity lookups.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OrbitalStationGravityPayload(int gridX, int gridZ, boolean active, float gravityMultiplier) implements CustomPacketPayload {
    public static final Type<OrbitalStationGravityPayload> TYPE = new Type<>(ReinhardtsHBM.id("orbital_station_gravity"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OrbitalStationGravityPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OrbitalStationGravityPayload decode(final RegistryFriendlyByteBuf buffer) {
            // Must mirror encode: two varints, a boolean, then a float. A negative grid coordinate
            // such as -1 still round-trips, but as a varint it takes five bytes.
            return new OrbitalStationGravityPayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readBoolean(), buffer.readFloat());
        }

        @Override
        public void encode(final RegistryFriendlyByteBuf buffer, final OrbitalStationGravityPayload payload) {
            buffer.writeVarInt(payload.gridX);
            buffer.writeVarInt(payload.gridZ);
            buffer.writeBoolean(payload.active);
            buffer.writeFloat(payload.gravityMultiplier);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OrbitalStationGravityPayload payload, final IPayloadContext context) {
        // enqueueWork hands the store to the client's main thread queue. Because the snapshot
        // field is volatile and the record is immutable, readers see either the old snapshot or
        // the whole new one.
        context.enqueueWork(() -> OrbitalStationClientGravity.accept(payload.gridX, payload.gridZ, payload.active, payload.gravityMultiplier));
    }
}
