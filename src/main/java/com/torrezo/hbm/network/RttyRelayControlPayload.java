/*
 * Carries edits from the RTTY relay menu to the server: either a polling toggle, or a saved
 * channel and expression. Both kinds share one record, and action picks which fields handle uses;
 * the unused fields still travel on the wire. handle checks the sender, the open menu and the
 * distance, and confirms that the block entity is a relay-kind radio torch. It then dispatches on
 * action.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.RadioTorchBlock;
import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.menu.RttyRelayMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RttyRelayControlPayload(
        BlockPos pos,
        int action,
        boolean polling,
        String channel,
        String expression
) implements CustomPacketPayload {

    /**
     * Action codes travel as a VarInt. Any other value decodes fine but is ignored by the
     * handler's default branch.
     */
    public static final int ACTION_POLLING = 0;
    public static final int ACTION_SAVE = 1;

    public static final Type<RttyRelayControlPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("rtty_relay_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RttyRelayControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RttyRelayControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new RttyRelayControlPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readBoolean(),
                            buffer.readUtf(15),
                            buffer.readUtf(100));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, RttyRelayControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.action());
                    buffer.writeBoolean(payload.polling());
                    // writeUtf with a maximum throws when the string is longer. Senders must
                    // therefore keep channel within 15 characters and expression within 100.
                    buffer.writeUtf(payload.channel(), 15);
                    buffer.writeUtf(payload.expression(), 100);
                }
            };

    /**
     * Replaces null strings with empty ones, so encode always has a string to write. A
     * polling-only message can pass null for both.
     */
    public RttyRelayControlPayload {
        channel = channel == null ? "" : channel;
        expression = expression == null ? "" : expression;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RttyRelayControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RttyRelayMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || player.distanceToSqr(payload.pos().getX() + 0.5D,
                payload.pos().getY() + 0.5D,
                payload.pos().getZ() + 0.5D) >= 256.0D) {
            return;
        }

        if (!(player.level().getBlockEntity(payload.pos()) instanceof RadioTorchBlockEntity relay)
                || relay.kind() != RadioTorchBlock.Kind.RELAY) {
            return;
        }

        switch (payload.action()) {
            // Polling messages ignore channel and expression, and save messages ignore polling.
            case ACTION_POLLING -> relay.setRelayPolling(payload.polling());
            case ACTION_SAVE -> relay.setRelayConfiguration(payload.channel(), payload.expression());
            default -> {
            }
        }
    }
}
