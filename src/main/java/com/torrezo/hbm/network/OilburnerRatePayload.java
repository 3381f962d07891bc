/*
 * Sends a new oilburner burn rate from the heater menu to the server. The codec writes the block
 * position and then the rate as a VarInt. handle applies the rate only when all of these hold: the
 * sender's menu is a HeaterMenu in its oilburner layout, it is bound to this position and still
 * valid, and the block entity there is an oilburner-kind heater. Afterwards the menu is synced
 * back to the player.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.menu.HeaterMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sets an oilburner's burn rate. The server validates that the
 * player has the oilburner heater menu open for this block position.
 */
public record OilburnerRatePayload(BlockPos pos, int burnRate) implements CustomPacketPayload {

    public static final Type<OilburnerRatePayload> TYPE = new Type<>(ReinhardtsHBM.id("oilburner_rate"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OilburnerRatePayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public OilburnerRatePayload decode(RegistryFriendlyByteBuf buffer) {
                    return new OilburnerRatePayload(buffer.readBlockPos(), buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, OilburnerRatePayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.burnRate());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OilburnerRatePayload payload, IPayloadContext context) {
        // Both the menu layout here and the block entity kind below are checked, because these
        // menu and block entity types also have other layouts and kinds. Any failed check drops
        // the packet silently.
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof HeaterMenu menu)
                || !menu.isOilburnerLayout()
                || !menu.blockPos().equals(payload.pos())
                || !menu.stillValid(player)) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof HeaterBlockEntity burner
                && burner.kind() == HeaterBlockEntity.Kind.OILBURNER) {
            // The rate is passed as received; this handler does no clamping.
            burner.setOilburnerBurnRate(payload.burnRate());
            // broadcastChanges pushes updated menu data to the client immediately, so the screen
            // reflects the new rate.
            menu.broadcastChanges();
        }
    }
}
