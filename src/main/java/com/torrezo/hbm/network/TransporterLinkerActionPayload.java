/*
 * Lets a player holding a transporter linker link or unlink the transporter rocket at a source
 * position to a target location. The handler runs a chain of guards, and each one returns silently
 * on failure. The target x and z must be within ±29,999,984 and the dimension id must parse. The
 * source block must be loaded and in reach and hold a transporter rocket block entity. The player
 * must hold a linker in either hand, and the linker must already store the target. Only then does
 * it unlink, if the rocket is linked to exactly that target, or link, if the rocket reports it
 * can.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.item.TransporterLinkerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TransporterLinkerActionPayload(
        int sourceX,
        int sourceY,
        int sourceZ,
        String targetDimension,
        int targetX,
        int targetY,
        int targetZ,
        boolean unlink
) implements CustomPacketPayload {
    /**
     * Limits the target dimension string to 128 characters on both encode and decode.
     */
    private static final int DIMENSION_LIMIT = 128;

    public static final Type<TransporterLinkerActionPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("transporter_linker_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TransporterLinkerActionPayload> STREAM_CODEC =
            new StreamCodec<>() {
        @Override
        public TransporterLinkerActionPayload decode(RegistryFriendlyByteBuf buffer) {
            return new TransporterLinkerActionPayload(
                    buffer.readInt(), buffer.readInt(), buffer.readInt(),
                    buffer.readUtf(DIMENSION_LIMIT),
                    buffer.readInt(), buffer.readInt(), buffer.readInt(),
                    buffer.readBoolean()
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, TransporterLinkerActionPayload payload) {
            buffer.writeInt(payload.sourceX);
            buffer.writeInt(payload.sourceY);
            buffer.writeInt(payload.sourceZ);
            buffer.writeUtf(payload.targetDimension, DIMENSION_LIMIT);
            buffer.writeInt(payload.targetX);
            buffer.writeInt(payload.targetY);
            buffer.writeInt(payload.targetZ);
            buffer.writeBoolean(payload.unlink);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TransporterLinkerActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        // Cast to long before Math.abs so Integer.MIN_VALUE cannot pass the check as a negative
        // number.
        if (Math.abs((long) payload.targetX) > 29_999_984L
                || Math.abs((long) payload.targetZ) > 29_999_984L) return;

        ResourceLocation dimensionId = ResourceLocation.tryParse(payload.targetDimension);
        if (dimensionId == null) return;

        ServerLevel sourceLevel = player.serverLevel();
        BlockPos sourcePos = new BlockPos(payload.sourceX, payload.sourceY, payload.sourceZ);
        // The source must be in a loaded chunk and within the player's block interaction range
        // extended by 4.0 blocks; the source level is always the player's current level.
        if (!sourceLevel.isLoaded(sourcePos) || !player.canInteractWithBlock(sourcePos, 4.0D)) return;
        if (!(sourceLevel.getBlockEntity(sourcePos) instanceof TransporterRocketBlockEntity source)) return;

        // The main hand wins when both hands hold a linker; otherwise the offhand is used and
        // rechecked on the next line.
        ItemStack held = player.getMainHandItem().getItem() instanceof TransporterLinkerItem
                ? player.getMainHandItem()
                : player.getOffhandItem();
        if (!(held.getItem() instanceof TransporterLinkerItem)) return;

        TransporterRocketBlockEntity.TransporterLocation target =
                new TransporterRocketBlockEntity.TransporterLocation(
                        ResourceKey.create(Registries.DIMENSION, dimensionId),
                        new BlockPos(payload.targetX, payload.targetY, payload.targetZ));
        // Restricts targets to locations already stored on the held linker, so a request cannot
        // name an arbitrary position.
        if (!TransporterLinkerItem.containsLocation(held, target)) return;

        // Unlinking with a target the rocket is not linked to does nothing, so this request cannot
        // clear a link to some other location.
        if (payload.unlink) {
            if (source.isLinkedTo(target)) {
                source.unlinkTransporter();
            }
        } else if (source.canLink(sourceLevel, target)) {
            source.linkTo(sourceLevel, target);
        }
    }
}
