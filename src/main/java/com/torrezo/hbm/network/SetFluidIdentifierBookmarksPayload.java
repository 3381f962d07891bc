/*
 * Sets the fluids bookmarked on the held fluid identifier, the short list its screen offers
 * first: the fluids' names and whether the identifier is in the off hand. handle checks that the
 * sender holds a fluid identifier in that hand, then keeps the names of the fluids the mod knows,
 * each once and in order, as the identifier's "bookmarks" (a list in its custom data); unknown
 * names are dropped. The codec refuses more than MAX_BOOKMARKS names.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetFluidIdentifierBookmarksPayload(List<String> fluids, boolean offhand) implements CustomPacketPayload {
    public static final int MAX_BOOKMARKS = 32;
    private static final int MAX_NAME = 64;

    public static final Type<SetFluidIdentifierBookmarksPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("set_fluid_identifier_bookmarks"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetFluidIdentifierBookmarksPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SetFluidIdentifierBookmarksPayload decode(RegistryFriendlyByteBuf buffer) {
                    int count = buffer.readVarInt();
                    if (count < 0 || count > MAX_BOOKMARKS) {
                        throw new IllegalArgumentException("Invalid bookmark count: " + count);
                    }
                    List<String> fluids = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        fluids.add(buffer.readUtf(MAX_NAME));
                    }
                    return new SetFluidIdentifierBookmarksPayload(fluids, buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SetFluidIdentifierBookmarksPayload payload) {
                    if (payload.fluids().size() > MAX_BOOKMARKS) {
                        throw new IllegalArgumentException("Too many bookmarks: " + payload.fluids().size());
                    }
                    buffer.writeVarInt(payload.fluids().size());
                    payload.fluids().forEach(fluid -> buffer.writeUtf(fluid, MAX_NAME));
                    buffer.writeBoolean(payload.offhand());
                }
            };

    public SetFluidIdentifierBookmarksPayload {
        fluids = List.copyOf(fluids);
    }

    /** The fluids bookmarked on an identifier, in order; none when it has no bookmarks. */
    public static List<String> bookmarks(ItemStack identifier) {
        ListTag list = identifier.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .getList("bookmarks", StringTag.TAG_STRING);
        List<String> fluids = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            fluids.add(list.getString(i));
        }
        return fluids;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetFluidIdentifierBookmarksPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack held = player.getItemInHand(payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(held.getItem() instanceof FluidIdentifierItem)) {
            return;
        }
        ListTag list = new ListTag();
        new LinkedHashSet<>(payload.fluids()).stream()
                .filter(fluid -> HbmFluids.byName(fluid).isPresent())
                .forEach(fluid -> list.add(StringTag.valueOf(fluid)));
        CompoundTag data = held.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        data.put("bookmarks", list);
        held.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }
}
