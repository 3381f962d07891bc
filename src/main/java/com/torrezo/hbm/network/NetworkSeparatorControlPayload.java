/*
 * Carries a network separator's settings from its menu to the server: an optional transfer limit
 * and a priority number. The codec writes the limit only when hasLimit is set, so the wire layout
 * varies between packets. handle checks the sender, their open menu and their distance from the
 * block. It then applies the limit, if one was sent, and always applies the priority to the block
 * entity at the given position.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record NetworkSeparatorControlPayload(
        BlockPos pos,
        boolean hasLimit,
        long limit,
        int priority
) implements CustomPacketPayload {

    public static final Type<NetworkSeparatorControlPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("network_separator_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NetworkSeparatorControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public NetworkSeparatorControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    BlockPos pos = buffer.readBlockPos();
                    boolean hasLimit = buffer.readBoolean();
                    // When no limit was sent, the record gets 0. handle never applies this
                    // placeholder because it also tests hasLimit.
                    long limit = hasLimit ? buffer.readLong() : 0L;
                    int priority = buffer.readVarInt();
                    return new NetworkSeparatorControlPayload(pos, hasLimit, limit, priority);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, NetworkSeparatorControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeBoolean(payload.hasLimit());
                    // Must mirror decode. The boolean tells the reader whether eight limit bytes
                    // follow, so writing the long unconditionally would make decode read priority
                    // from the wrong bytes.
                    if (payload.hasLimit()) {
                        buffer.writeLong(payload.limit());
                    }
                    buffer.writeVarInt(payload.priority());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NetworkSeparatorControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof NetworkSeparatorMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 128.0D) {
            return;
        }

        if (player.level().getBlockEntity(payload.pos()) instanceof NetworkSeparatorBlockEntity separator) {
            if (payload.hasLimit()) {
                separator.setConfiguredLimit(payload.limit());
            }
            // Priority is passed on as the received int; this handler does no range check on it.
            separator.setPriorityOrdinal(payload.priority());
        }
    }
}
