/*
 * Applies coordinates entered on the client to a tele-link item held by the sending player. The
 * server checks the horizontal range, that the named hand holds a TeleLinkItem, that the dimension
 * id parses and names an existing server level, and that y lies inside that level's build height.
 * It then stores the target on the stack and confirms in chat. A bad dimension or y gets an
 * invalid-coordinate message; out-of-range x or z and a wrong held item are dropped without a
 * reply.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.TeleLinkItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TeleLinkCoordinateActionPayload(int x, int y, int z, String dimension, boolean offhand)
        implements CustomPacketPayload {
    /**
     * Caps the dimension string at 128 characters on both write and read; readUtf rejects longer
     * input while decoding.
     */
    private static final int DIMENSION_ID_LIMIT = 128;
    private static final int WORLD_COORDINATE_LIMIT = 29_999_984;

    public static final Type<TeleLinkCoordinateActionPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("telelink_coordinate_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TeleLinkCoordinateActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public TeleLinkCoordinateActionPayload decode(RegistryFriendlyByteBuf buffer) {
            return new TeleLinkCoordinateActionPayload(
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readUtf(DIMENSION_ID_LIMIT),
                    buffer.readBoolean()
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, TeleLinkCoordinateActionPayload payload) {
            buffer.writeInt(payload.x);
            buffer.writeInt(payload.y);
            buffer.writeInt(payload.z);
            buffer.writeUtf(payload.dimension, DIMENSION_ID_LIMIT);
            buffer.writeBoolean(payload.offhand);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TeleLinkCoordinateActionPayload payload, IPayloadContext context) {
        // x and z are widened to long before Math.abs because Math.abs(Integer.MIN_VALUE) stays
        // negative and would slip under the limit.
        if (!(context.player() instanceof ServerPlayer player)
                || Math.abs((long) payload.x) > WORLD_COORDINATE_LIMIT
                || Math.abs((long) payload.z) > WORLD_COORDINATE_LIMIT) {
            return;
        }

        // The offhand flag picks which hand's stack is read and later changed.
        InteractionHand hand = payload.offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof TeleLinkItem)) {
            return;
        }

        ResourceLocation dimensionId = ResourceLocation.tryParse(payload.dimension);
        if (dimensionId == null) {
            invalid(player);
            return;
        }

        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, dimensionId);
        ServerLevel level = player.server.getLevel(dimension);
        // y must satisfy min build height <= y < max build height of the chosen dimension; for a
        // level spanning -64 to 320, y = 320 is rejected.
        if (level == null
                || payload.y < level.getMinBuildHeight()
                || payload.y >= level.getMaxBuildHeight()) {
            invalid(player);
            return;
        }

        TeleLinkItem.setTarget(stack, new BlockPos(payload.x, payload.y, payload.z), dimension);
        // Passing false shows the message in chat rather than on the action bar.
        player.displayClientMessage(Component.translatable(
                "item.reinhardtshbm.linker.coordinate_saved", payload.x, payload.y, payload.z, dimensionId), false);
    }

    private static void invalid(ServerPlayer player) {
        player.displayClientMessage(Component.translatable("item.reinhardtshbm.linker.invalid_coordinate"), false);
    }
}
