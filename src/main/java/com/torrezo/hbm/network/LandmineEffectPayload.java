/*
 * Shows a landmine going off on the client at a point: an explosion puff, smoke thrown upward and
 * the blast sound.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries one point from the server to the client, encoded as three doubles in x, y, z order,
 * which decode reads back in the same order. handle draws the effect on the client's main thread
 * and only while a level is loaded.
 */
public record LandmineEffectPayload(double x, double y, double z) implements CustomPacketPayload {
    public static final Type<LandmineEffectPayload> TYPE = new Type<>(ReinhardtsHBM.id("landmine_effect"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LandmineEffectPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public LandmineEffectPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new LandmineEffectPayload(
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, LandmineEffectPayload payload) {
                    buffer.writeDouble(payload.x());
                    buffer.writeDouble(payload.y());
                    buffer.writeDouble(payload.z());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LandmineEffectPayload payload, IPayloadContext context) {
        // Particles and sounds are added on the main thread, which enqueueWork schedules.
        context.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            // With no world loaded there is nothing to draw into.
            if (level == null) {
                return;
            }
            // Only a single puff, not the emitter and spread of puffs that ExplosionEffectPayload
            // uses, so the blast stays small.
            level.addParticle(ParticleTypes.EXPLOSION, payload.x(), payload.y(), payload.z(), 1.0D, 0.0D, 0.0D);
            // The upward speed of 0.2 in the y argument makes the smoke rise from the mine.
            level.addParticle(ParticleTypes.SMOKE, payload.x(), payload.y(), payload.z(), 0.0D, 0.2D, 0.0D);
            // Played at volume 1, a quarter of ExplosionEffectPayload's 4, so it carries less far;
            // false plays it without distance delay.
            level.playLocalSound(payload.x(), payload.y(), payload.z(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS, 1.0F, 1.0F, false);
        });
    }
}
