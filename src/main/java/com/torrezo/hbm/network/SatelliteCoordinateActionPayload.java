/*
 * Carries the coordinates typed into the satellite coordinate screen to the server: X, Y and Z,
 * whether a Y was typed at all, the frequency the screen was opened for and the hand holding the
 * item. handle re-checks everything the client chose: the sender must still hold a coordinate item
 * of that frequency in that hand, X and Z must lie within the screen's seven digits, and a
 * satellite on the frequency must take coordinates. The satellite then jumps or strikes at the
 * position, whose Y is -1 when none was typed.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.LegacySatelliteCoordinateItem;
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

public record SatelliteCoordinateActionPayload(int x, int y, int z, boolean hasY, int frequency, boolean offhand)
        implements CustomPacketPayload {
    private static final int MAX_COORDINATE = 9_999_999;

    public static final Type<SatelliteCoordinateActionPayload> TYPE = new Type<>(ReinhardtsHBM.id("satellite_coordinate_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SatelliteCoordinateActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SatelliteCoordinateActionPayload decode(RegistryFriendlyByteBuf buffer) {
            return new SatelliteCoordinateActionPayload(buffer.readInt(), buffer.readInt(), buffer.readInt(),
                    buffer.readBoolean(), buffer.readVarInt(), buffer.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, SatelliteCoordinateActionPayload payload) {
            buffer.writeInt(payload.x());
            buffer.writeInt(payload.y());
            buffer.writeInt(payload.z());
            buffer.writeBoolean(payload.hasY());
            buffer.writeVarInt(payload.frequency());
            buffer.writeBoolean(payload.offhand());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SatelliteCoordinateActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        ItemStack held = player.getItemInHand(payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(held.getItem() instanceof LegacySatelliteCoordinateItem)
                || SatelliteChipItem.frequency(held) != payload.frequency()
                || Math.abs((long) payload.x()) > MAX_COORDINATE || Math.abs((long) payload.z()) > MAX_COORDINATE) {
            return;
        }
        SatelliteSavedData satellites = SatelliteSavedData.get(level);
        satellites.satellite(payload.frequency())
                .filter(satellites::supportsCoordinateAction)
                .ifPresent(record -> satellites.performCoordinateAction(level, player, record,
                        new BlockPos(payload.x(), payload.hasY() ? payload.y() : -1, payload.z())));
    }
}
