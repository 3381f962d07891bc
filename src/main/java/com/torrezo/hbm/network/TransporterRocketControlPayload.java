/*
 * Sent from the client to change the threshold and name of a transporter rocket. The server
 * applies the change only when the sender is a server player whose open menu is a
 * TransporterRocketMenu for the same block position, and that position holds a
 * TransporterRocketBlockEntity. After applying it, the server pushes the updated menu data back to
 * the client.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.menu.TransporterRocketMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-validated control changes for one already-open transporter rocket. */
public record TransporterRocketControlPayload(BlockPos pos, int threshold, String name)
        implements CustomPacketPayload {
    public static final Type<TransporterRocketControlPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("transporter_rocket_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TransporterRocketControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public TransporterRocketControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    // Reads in encode's order: position, varint threshold, then a name of at most
                    // 64 characters.
                    return new TransporterRocketControlPayload(
                            buffer.readBlockPos(), buffer.readVarInt(), buffer.readUtf(64));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, TransporterRocketControlPayload payload) {
                    buffer.writeBlockPos(payload.pos);
                    buffer.writeVarInt(payload.threshold);
                    // The same 64-character limit is used here and in decode, so any name that
                    // encodes also decodes.
                    buffer.writeUtf(payload.name, 64);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TransporterRocketControlPayload payload, IPayloadContext context) {
        // If any check fails, the packet is dropped silently. Requiring the open menu's position
        // to equal payload.pos means a client can only change the rocket whose menu it has open.
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof TransporterRocketMenu menu)
                || !menu.blockPos().equals(payload.pos)
                || !(player.level().getBlockEntity(payload.pos)
                instanceof TransporterRocketBlockEntity transporter)) {
            return;
        }
        // Apart from the 64-character read limit on the name, this handler places no bound on
        // threshold or name; both go straight to the setters.
        transporter.setThresholdExponent(payload.threshold);
        transporter.setTransporterName(payload.name);
        // Sends the menu's changed data slots to the client so that the open screen shows the new
        // values.
        player.containerMenu.broadcastChanges();
    }
}
