/*
 * Sets the fluid that the held fluid identifier names, as chosen on its screen: the fluid's name
 * and whether the identifier is in the off hand. handle checks that the sender holds a fluid
 * identifier in that hand and that the fluid is one the mod knows; only then does the identifier
 * name that fluid (its variant, see FluidIdentifierItem.primary).
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetFluidIdentifierPayload(String fluid, boolean offhand) implements CustomPacketPayload {
    /** Longer than any fluid's name. */
    private static final int MAX_NAME = 64;

    public static final Type<SetFluidIdentifierPayload> TYPE = new Type<>(ReinhardtsHBM.id("set_fluid_identifier"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetFluidIdentifierPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SetFluidIdentifierPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SetFluidIdentifierPayload(buffer.readUtf(MAX_NAME), buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SetFluidIdentifierPayload payload) {
                    buffer.writeUtf(payload.fluid(), MAX_NAME);
                    buffer.writeBoolean(payload.offhand());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetFluidIdentifierPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack held = player.getItemInHand(payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(held.getItem() instanceof FluidIdentifierItem) || HbmFluids.byName(payload.fluid()).isEmpty()) {
            return;
        }
        held.set(LegacyItemComponents.VARIANT.get(), payload.fluid());
    }
}
