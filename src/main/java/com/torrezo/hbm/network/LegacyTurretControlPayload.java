/*
 * Sends one setting from the screen of a legacy turret to the server: the machine's position, which
 * control was used and its new value. handle hands the value to the sender's open menu of that
 * machine at that position, which keeps the value under the control's number; the machine itself is
 * not in the build. From a player without that menu it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LegacyTurretControlPayload(BlockPos pos, int control, int value) implements CustomPacketPayload {
    public static final Type<LegacyTurretControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("legacy_turret_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LegacyTurretControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public LegacyTurretControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new LegacyTurretControlPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, LegacyTurretControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.control());
                    buffer.writeVarInt(payload.value());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LegacyTurretControlPayload payload, IPayloadContext context) {
        PayloadTargets.toMenu(context, TYPE, payload.pos(),
                values -> values.putInt(Integer.toString(payload.control()), payload.value()), "legacy_turret");
    }
}
