/*
 * Carries a server-built list of transporter entries, plus the coordinates of the source block, to
 * the client. On the wire, the entry count comes first as a varint, then each entry's fields, then
 * the three source coordinates, and decode reads them in exactly that order. On the client, handle
 * schedules the linker screen to open with this payload.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.screen.TransporterLinkerScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-computed snapshot shown by the transporter linker screen. */
public record TransporterLinkerOpenPayload(
        int sourceX,
        int sourceY,
        int sourceZ,
        List<Entry> entries
) implements CustomPacketPayload {
    /**
     * Bounds the entry count on decode: a negative count or one above this throws before any list
     * is allocated.
     */
    private static final int MAX_ENTRIES = 4_096;
    /**
     * Maximum length applied to both dimension and name strings, on write and on read alike.
     */
    private static final int TEXT_LIMIT = 128;

    public static final Type<TransporterLinkerOpenPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("transporter_linker_open"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TransporterLinkerOpenPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public TransporterLinkerOpenPayload decode(RegistryFriendlyByteBuf buffer) {
                    int count = buffer.readVarInt();
                    if (count < 0 || count > MAX_ENTRIES) {
                        throw new IllegalArgumentException("Invalid transporter list size: " + count);
                    }
                    // The count is already checked at this point, so the presized capacity is at
                    // most 4096.
                    List<Entry> entries = new ArrayList<>(count);
                    for (int index = 0; index < count; index++) {
                        // The argument order must mirror encode (dimension, x, y, z, name,
                        // linked), because the fields carry no tags on the wire.
                        entries.add(new Entry(
                                buffer.readUtf(TEXT_LIMIT),
                                buffer.readInt(),
                                buffer.readInt(),
                                buffer.readInt(),
                                buffer.readUtf(TEXT_LIMIT),
                                buffer.readBoolean()
                        ));
                    }
                    // The source coordinates follow the entries on the wire, so they can only be
                    // read after the loop.
                    return new TransporterLinkerOpenPayload(
                            buffer.readInt(), buffer.readInt(), buffer.readInt(), entries);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, TransporterLinkerOpenPayload payload) {
                    // The decoder rejects counts above MAX_ENTRIES, so any list sent must stay
                    // within that size.
                    buffer.writeVarInt(payload.entries.size());
                    for (Entry entry : payload.entries) {
                        buffer.writeUtf(entry.dimension, TEXT_LIMIT);
                        buffer.writeInt(entry.x);
                        buffer.writeInt(entry.y);
                        buffer.writeInt(entry.z);
                        buffer.writeUtf(entry.name, TEXT_LIMIT);
                        buffer.writeBoolean(entry.linked);
                    }
                    buffer.writeInt(payload.sourceX);
                    buffer.writeInt(payload.sourceY);
                    buffer.writeInt(payload.sourceZ);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TransporterLinkerOpenPayload payload, IPayloadContext context) {
        // enqueueWork defers opening the screen from the network thread to the main thread.
        context.enqueueWork(() -> TransporterLinkerScreen.open(payload));
    }

    /**
     * One listed transporter: its dimension id string, block coordinates, display name, and a
     * linked flag.
     */
    public record Entry(String dimension, int x, int y, int z, String name, boolean linked) {
    }
}
