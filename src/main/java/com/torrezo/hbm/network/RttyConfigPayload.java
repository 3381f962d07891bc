/*
 * Carries edits from a controller's or reader's configuration screen to the server. Mode 0 sets
 * polling; mode 1 saves a controller's channel; mode 2 saves a reader's eight channels and eight
 * value names. handle checks the sender, the open menu, the distance and that a radio torch of
 * the menu's kind stands there, and drops a mode that does not fit the kind.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.RadioTorchBlock;
import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.menu.RttyConfigMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Turns the client's screen state into one record whose codec writes and reads the fields in the
 * same fixed order, with each string and row count capped. The compact constructor freezes both
 * lists, and readList and writeList enforce the row limit on both ends of the wire. handle runs a
 * chain of checks first and touches the radio torch only when every one passes, so a stale or
 * forged packet has no effect.
 */
public record RttyConfigPayload(BlockPos pos, int mode, boolean polling, String channel, List<String> channels,
                                List<String> names) implements CustomPacketPayload {
    public static final Type<RttyConfigPayload> TYPE = new Type<>(ReinhardtsHBM.id("rtty_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RttyConfigPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RttyConfigPayload decode(RegistryFriendlyByteBuf buffer) {
            // The read order must match encode exactly: position, mode, polling, channel,
            // channels, names. The string caps are 15 for channel names and 25 for value names.
            return new RttyConfigPayload(buffer.readBlockPos(), buffer.readVarInt(), buffer.readBoolean(), buffer.readUtf(15),
                    readList(buffer, 15), readList(buffer, 25));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RttyConfigPayload payload) {
            buffer.writeBlockPos(payload.pos());
            buffer.writeVarInt(payload.mode());
            buffer.writeBoolean(payload.polling());
            buffer.writeUtf(payload.channel(), 15);
            writeList(buffer, payload.channels(), 15);
            writeList(buffer, payload.names(), 25);
        }
    };

    /**
     * List.copyOf makes the record's lists unmodifiable. It throws NullPointerException on a null
     * list or a null entry.
     */
    public RttyConfigPayload {
        channels = List.copyOf(channels);
        names = List.copyOf(names);
    }

    /** At most eight entries cross the wire each way. */
    private static List<String> readList(RegistryFriendlyByteBuf buffer, int maxLength) {
        int size = buffer.readVarInt();
        // The count is checked before the list is allocated, so a forged huge or negative count
        // fails fast instead of reserving memory.
        if (size < 0 || size > RadioTorchBlockEntity.READER_SLOTS) {
            throw new IllegalArgumentException("Invalid RTTY row count: " + size);
        }
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(buffer.readUtf(maxLength));
        }
        return list;
    }

    private static void writeList(RegistryFriendlyByteBuf buffer, List<String> list, int maxLength) {
        // The encoder enforces the same limit, so this side never writes a packet the decoder
        // would reject.
        if (list.size() > RadioTorchBlockEntity.READER_SLOTS) {
            throw new IllegalArgumentException("Too many RTTY rows: " + list.size());
        }
        buffer.writeVarInt(list.size());
        for (String entry : list) {
            buffer.writeUtf(entry, maxLength);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RttyConfigPayload payload, IPayloadContext context) {
        // The squared distance is measured from the block's centre, so 256 means a 16-block
        // radius; a player exactly 16 blocks away is refused. The kind check also catches a block
        // that was swapped after the menu opened.
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RttyConfigMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || player.distanceToSqr(payload.pos().getX() + 0.5D, payload.pos().getY() + 0.5D, payload.pos().getZ() + 0.5D) >= 256.0D
                || !(player.level().getBlockEntity(payload.pos()) instanceof RadioTorchBlockEntity radio)
                || radio.kind() != menu.kind()) {
            return;
        }
        switch (payload.mode()) {
            case 0 -> radio.setPolling(payload.polling());
            case 1 -> {
                // A mode 1 edit aimed at a reader is ignored.
                if (radio.kind() == RadioTorchBlock.Kind.CONTROLLER) radio.setChannel(payload.channel());
            }
            case 2 -> {
                // The codec accepts anywhere from 0 to READER_SLOTS rows, but only a complete set
                // is saved here; for example, 7 channels with 8 names is dropped.
                if (radio.kind() == RadioTorchBlock.Kind.READER
                        && payload.channels().size() == RadioTorchBlockEntity.READER_SLOTS
                        && payload.names().size() == RadioTorchBlockEntity.READER_SLOTS) {
                    radio.setReaderConfiguration(payload.channels(), payload.names());
                }
            }
            // Unknown modes are ignored rather than rejected.
            default -> {
            }
        }
    }
}
