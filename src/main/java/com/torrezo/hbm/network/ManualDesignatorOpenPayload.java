/*
 * Signals the receiving client to open the manual designator screen. The payload carries no
 * fields: the codec writes nothing and decoding just builds a new instance, so the arrival of a
 * packet under TYPE is the whole message. handle defers the screen opening through enqueueWork
 * instead of opening it inside the handler call.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.screen.ManualDesignatorScreen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ManualDesignatorOpenPayload() implements CustomPacketPayload {

    public static final Type<ManualDesignatorOpenPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("manual_designator_open"));

    /**
     * Encode and decode must stay symmetric, so a field added to the record has to be written in
     * encode and read in the same order in decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ManualDesignatorOpenPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ManualDesignatorOpenPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new ManualDesignatorOpenPayload();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ManualDesignatorOpenPayload payload) {
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ManualDesignatorOpenPayload payload, IPayloadContext context) {
        // The payload argument is unused because it holds nothing; only the queued open call
        // matters.
        context.enqueueWork(ManualDesignatorScreen::open);
    }
}
