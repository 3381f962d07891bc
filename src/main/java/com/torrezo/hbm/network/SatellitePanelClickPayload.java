/*
 * Carries a click on the satellite panel to the server: the X and Z of the column clicked, the
 * frequency the panel was opened for and the hand holding the satellite interface. handle
 * re-checks what the client chose: the sender must still hold a satellite chip item of that
 * frequency in that hand, and X and Z must lie within the panel's reach of seven digits. The
 * satellite on the frequency then acts on the column (SatelliteSavedData.performPanelAction: a
 * charged death-ray satellite strikes it).
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.satellite.SatelliteSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SatellitePanelClickPayload(int x, int z, int frequency, boolean offhand) implements CustomPacketPayload {
    private static final int MAX_COORDINATE = 9_999_999;

    public static final Type<SatellitePanelClickPayload> TYPE = new Type<>(ReinhardtsHBM.id("satellite_panel_click"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SatellitePanelClickPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SatellitePanelClickPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SatellitePanelClickPayload(buffer.readInt(), buffer.readInt(), buffer.readVarInt(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SatellitePanelClickPayload payload) {
                    buffer.writeInt(payload.x());
                    buffer.writeInt(payload.z());
                    buffer.writeVarInt(payload.frequency());
                    buffer.writeBoolean(payload.offhand());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SatellitePanelClickPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        ItemStack held = player.getItemInHand(payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(held.getItem() instanceof SatelliteChipItem)
                || SatelliteChipItem.frequency(held) != payload.frequency()
                || Math.abs((long) payload.x()) > MAX_COORDINATE || Math.abs((long) payload.z()) > MAX_COORDINATE) {
            return;
        }
        SatelliteSavedData satellites = SatelliteSavedData.get(level);
        satellites.satellite(payload.frequency())
                .ifPresent(record -> satellites.performPanelAction(level, record, new BlockPos(payload.x(), 0, payload.z())));
    }
}
