/*
 * Tells the client that a siren at a position starts or stops sounding: the position, the sound's
 * id and whether it plays. handle plays a known sound once at the siren while it sounds; an unknown
 * id or a stop plays nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SirenSoundPayload(BlockPos pos, String sound, boolean playing) implements CustomPacketPayload {
    /** The longest text the codec carries. */
    private static final int MAX_TEXT = 256;

    public static final Type<SirenSoundPayload> TYPE = new Type<>(ReinhardtsHBM.id("siren_sound"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SirenSoundPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SirenSoundPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SirenSoundPayload(
                            buffer.readBlockPos(),
                            buffer.readUtf(MAX_TEXT),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SirenSoundPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeUtf(payload.sound(), MAX_TEXT);
                    buffer.writeBoolean(payload.playing());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SirenSoundPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ResourceLocation id = ResourceLocation.tryParse(payload.sound());
            SoundEvent sound = id == null ? null : BuiltInRegistries.SOUND_EVENT.get(id);
            if (!payload.playing() || sound == null || Minecraft.getInstance().level == null) {
                return;
            }
            Minecraft.getInstance().level.playLocalSound(payload.pos().getX() + 0.5D, payload.pos().getY() + 0.5D,
                    payload.pos().getZ() + 0.5D, sound, SoundSource.BLOCKS, 1.0F, 1.0F, false);
        });
    }
}
