/*
 * Sends one setting from the screen of an RBMK control rod (the control is what the rod screen
 * sets, the value its level) to the server: the machine's position, which control was used and its
 * new value. handle hands the value to the sender's open RBMK column menu (RbmkComponentMenu) of
 * that position, which keeps the value under the control's number. From a player without that menu
 * it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RbmkControlRodPayload(BlockPos pos, int control, int value) implements CustomPacketPayload {
    public static final Type<RbmkControlRodPayload> TYPE = new Type<>(ReinhardtsHBM.id("rbmk_control_rod"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RbmkControlRodPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RbmkControlRodPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new RbmkControlRodPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, RbmkControlRodPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.control());
                    buffer.writeVarInt(payload.value());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RbmkControlRodPayload payload, IPayloadContext context) {
        PayloadTargets.toMenu(context, TYPE, payload.pos(),
                values -> values.putInt(Integer.toString(payload.control()), payload.value()), "rbmk_component");
    }
}
