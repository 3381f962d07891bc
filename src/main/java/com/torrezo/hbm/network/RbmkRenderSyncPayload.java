/*
 * Copies the render-relevant state of one RBMK component block from the server to clients. The
 * server builds a payload, and sendToTracking delivers it to each player in the same level within
 * 15 blocks of the block's centre. The client handler then passes it to the component block entity
 * at that position on the main thread. The codec packs several small fields into single bytes, so
 * encode and decode must stay in step field by field.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RbmkRenderSyncPayload(
        BlockPos pos,
        double heat,
        double flux,
        double controlLevel,
        int reasimWater,
        int reasimSteam,
        int craneIndicator,
        int fuelChannelColor,
        int colorGroup,
        int lidType,
        boolean hasLid,
        boolean hasFuel
) implements CustomPacketPayload {
    /**
     * Squared so it compares directly with distanceToSqr: 15 × 15 = 225, which covers players up
     * to 15 blocks from the block centre.
     */
    private static final double TRACKING_RANGE_SQR = 15.0D * 15.0D;

    public static final Type<RbmkRenderSyncPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("rbmk_render_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RbmkRenderSyncPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RbmkRenderSyncPayload decode(RegistryFriendlyByteBuf buffer) {
            BlockPos pos = buffer.readBlockPos();
            double heat = buffer.readDouble();
            double flux = buffer.readDouble();
            double controlLevel = buffer.readDouble();
            int reasimWater = buffer.readVarInt();
            int reasimSteam = buffer.readVarInt();
            int craneIndicator = buffer.readUnsignedByte();
            int fuelChannelColor = buffer.readInt();
            // Undoes the +1 shift applied in encode, so a colorGroup sent as -1 arrives as byte 0
            // and decodes back to -1.
            int colorGroup = buffer.readByte() - 1;
            int lidType = buffer.readUnsignedByte();
            // Bit 0 carries hasLid and bit 1 carries hasFuel, matching the flags byte built in
            // encode.
            int flags = buffer.readUnsignedByte();
            return new RbmkRenderSyncPayload(
                    pos,
                    heat,
                    flux,
                    controlLevel,
                    reasimWater,
                    reasimSteam,
                    craneIndicator,
                    fuelChannelColor,
                    colorGroup,
                    lidType,
                    (flags & 1) != 0,
                    (flags & 2) != 0
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RbmkRenderSyncPayload payload) {
            buffer.writeBlockPos(payload.pos);
            buffer.writeDouble(payload.heat);
            buffer.writeDouble(payload.flux);
            buffer.writeDouble(payload.controlLevel);
            buffer.writeVarInt(payload.reasimWater);
            buffer.writeVarInt(payload.reasimSteam);
            // Clamped to 0–255 so it fits one unsigned byte; for example, 300 is sent and received
            // as 255.
            buffer.writeByte(Math.max(0, Math.min(255, payload.craneIndicator)));
            buffer.writeInt(payload.fuelChannelColor);
            // Shifted up by one so that -1 becomes 0, then clamped to 0–5. The decoded range is
            // therefore -1 to 4, and a value of 7 arrives as 4.
            buffer.writeByte(Math.max(0, Math.min(5, payload.colorGroup + 1)));
            buffer.writeByte(Math.max(0, Math.min(255, payload.lidType)));
            buffer.writeByte((payload.hasLid ? 1 : 0) | (payload.hasFuel ? 2 : 0));
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Checks only the players in this level, so players in other dimensions never receive the
     * update.
     */
    public static void sendToTracking(ServerLevel level, RbmkRenderSyncPayload payload) {
        double x = payload.pos.getX() + 0.5D;
        double y = payload.pos.getY() + 0.5D;
        double z = payload.pos.getZ() + 0.5D;

        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, y, z) <= TRACKING_RANGE_SQR) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    public static void handle(RbmkRenderSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Level level = context.player().level();
            // Skips the update when the receiving player's level is not a client level.
            if (!(level instanceof ClientLevel clientLevel)) return;

            // No update happens when the client has no block entity at this position or has one of
            // another type.
            BlockEntity blockEntity = clientLevel.getBlockEntity(payload.pos);
            if (blockEntity instanceof RbmkComponentBlockEntity component) {
                component.applyClientRenderSync(payload);
            }
        });
    }
}
