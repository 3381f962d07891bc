/*
 * Sends one setting from the screen of an RBMK crane console to the server: the machine's position,
 * which control was used and its new value. handle hands the value to the sender's open RBMK column
 * menu (RbmkComponentMenu) of that position, which keeps the value under the control's number. From
 * a player without that menu it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RbmkCraneControlPayload(BlockPos pos, int control, int value) implements CustomPacketPayload {
    public static final Type<RbmkCraneControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("rbmk_crane_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RbmkCraneControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RbmkCraneControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new RbmkCraneControlPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, RbmkCraneControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.control());
                    buffer.writeVarInt(payload.value());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RbmkCraneControlPayload payload, IPayloadContext context) {
        PayloadTargets.toMenu(context, TYPE, payload.pos(),
                values -> values.putInt(Integer.toString(payload.control()), payload.value()), "rbmk_component");
    }
}
