/*
 * Delivers survey scanner markers for client rendering; each marker is a block position with a
 * colour and a text label. The codec writes a count and then each marker's position, int colour
 * and label, with caps on both the count and the label length. The compact constructor freezes the
 * list, and handle queues it for SurveyScannerMarkerRenderer.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.SurveyScannerMarkerRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server -> client survey scanner marker update. */
public record SurveyMarkersPayload(List<Marker> markers) implements CustomPacketPayload {
    /**
     * One cap serves both directions. A sender with 300 markers fails in encode, and a received
     * count of 300 is refused before anything is allocated.
     */
    private static final int MAX_MARKERS = 256;

    public static final Type<SurveyMarkersPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("survey_markers"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SurveyMarkersPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SurveyMarkersPayload decode(RegistryFriendlyByteBuf buffer) {
                    int count = buffer.readVarInt();
                    // This check runs before new ArrayList(count), so a bad count cannot cause a
                    // negative capacity or a huge allocation.
                    if (count < 0 || count > MAX_MARKERS) {
                        throw new IllegalArgumentException("Invalid survey marker count: " + count);
                    }
                    List<Marker> markers = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        markers.add(new Marker(
                                buffer.readBlockPos(),
                                buffer.readInt(),
                                buffer.readUtf(64)));
                    }
                    return new SurveyMarkersPayload(markers);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SurveyMarkersPayload payload) {
                    if (payload.markers().size() > MAX_MARKERS) {
                        throw new IllegalArgumentException("Too many survey markers: " + payload.markers().size());
                    }
                    buffer.writeVarInt(payload.markers().size());
                    for (Marker marker : payload.markers()) {
                        buffer.writeBlockPos(marker.pos());
                        buffer.writeInt(marker.color());
                        // A label longer than 64 characters makes writeUtf throw, which fails the
                        // whole packet.
                        buffer.writeUtf(marker.label(), 64);
                    }
                }
            };

    public SurveyMarkersPayload {
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list don't
        // reach the renderer. It throws on a null list or a null element.
        markers = List.copyOf(markers);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SurveyMarkersPayload payload, IPayloadContext context) {
        // The markers reach the renderer through enqueueWork rather than directly from the handler
        // call.
        context.enqueueWork(() -> SurveyScannerMarkerRenderer.accept(payload.markers()));
    }

    /**
     * One marker: its block position, its colour sent as a plain four-byte int, and its label of
     * up to 64 characters.
     */
    public record Marker(BlockPos pos, int color, String label) {
    }
}
