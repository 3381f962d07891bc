/*
 * Sends one setting from the screen of a wood burner to the server: the machine's position, which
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

public record WoodBurnerControlPayload(BlockPos pos, int control, int value) implements CustomPacketPayload {
    public static final Type<WoodBurnerControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("wood_burner_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WoodBurnerControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public WoodBurnerControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new WoodBurnerControlPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, WoodBurnerControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.control());
                    buffer.writeVarInt(payload.value());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WoodBurnerControlPayload payload, IPayloadContext context) {
        PayloadTargets.toMenu(context, TYPE, payload.pos(),
                values -> values.putInt(Integer.toString(payload.control()), payload.value()), "wood_burner");
    }
}
