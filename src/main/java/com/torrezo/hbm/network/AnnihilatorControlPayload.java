/*
 * Sets the pool an annihilator credits, from its screen. handle applies the name only when the
 * sender's open menu is an AnnihilatorMenu on this position and still valid; the machine trims the
 * name and falls back to its default pool for a blank one.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.menu.AnnihilatorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AnnihilatorControlPayload(BlockPos pos, String pool) implements CustomPacketPayload {
    /** Longer than the 20 characters the machine keeps, so that spaces around a name still fit. */
    public static final int MAX_POOL_LENGTH = 64;

    public static final Type<AnnihilatorControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("annihilator_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AnnihilatorControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public AnnihilatorControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new AnnihilatorControlPayload(buffer.readBlockPos(), buffer.readUtf(MAX_POOL_LENGTH));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, AnnihilatorControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeUtf(payload.pool(), MAX_POOL_LENGTH);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AnnihilatorControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof AnnihilatorMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || !menu.stillValid(player)) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof AnnihilatorMachineBlockEntity annihilator) {
            annihilator.setAnnihilatorPool(payload.pool());
        }
    }
}
