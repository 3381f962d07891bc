/*
 * Carries a menu action from the client to the server for the orbital station computer: a block
 * position, an action code and a text argument. The handler applies it only when the sending
 * player has that computer's menu open at the same position and a computer block entity stands
 * there. It then either renames the station or switches gravity.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.OrbitalStationComputerBlockEntity;
import com.torrezo.hbm.menu.OrbitalStationComputerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OrbitalStationComputerControlPayload(BlockPos pos, int action, String text) implements CustomPacketPayload {
    public static final int SET_NAME = 0;
    public static final int SET_GRAVITY = 1;
    /**
     * Caps the text in both directions: writeUtf refuses a longer string when encoding, and
     * readUtf rejects one when decoding. Names over 32 characters therefore never reach the block
     * entity.
     */
    private static final int MAX_NAME_LENGTH = 32;

    public static final Type<OrbitalStationComputerControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("orbital_station_computer_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OrbitalStationComputerControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OrbitalStationComputerControlPayload decode(final RegistryFriendlyByteBuf buffer) {
            // Reads fields in exactly the order encode writes them (position, varint action, then
            // text), because the buffer carries no field markers.
            return new OrbitalStationComputerControlPayload(buffer.readBlockPos(), buffer.readVarInt(), buffer.readUtf(MAX_NAME_LENGTH));
        }

        @Override
        public void encode(final RegistryFriendlyByteBuf buffer, final OrbitalStationComputerControlPayload payload) {
            buffer.writeBlockPos(payload.pos());
            buffer.writeVarInt(payload.action());
            buffer.writeUtf(payload.text(), MAX_NAME_LENGTH);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OrbitalStationComputerControlPayload payload, final IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof OrbitalStationComputerMenu menu)
                || !menu.blockPos().equals(payload.pos())) {
            return;
        }

        final BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
        if (!(blockEntity instanceof OrbitalStationComputerBlockEntity computer)) {
            return;
        }

        switch (payload.action()) {
            case SET_NAME -> computer.setStationName(payload.text());
            // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
            // text, including an empty one, calls setGravityEnabled(false).
            case SET_GRAVITY -> computer.setGravityEnabled(Boolean.parseBoolean(payload.text()));
            // Unknown action codes are ignored.
            default -> {
            }
        }
    }
}
