/*
 * Shows a large explosion on the client: its centre and its size. handle puts an explosion emitter
 * at the centre and explosion puffs around it out to the size, and plays the blast there.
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
 * Carries one explosion from the server to the client as a centre and a size. The codec writes the
 * three coordinates as doubles and then the size as a float, and decode reads them back in the
 * same order, so any change to one side must be made to the other. handle does its drawing on the
 * client's main thread and only while a level is loaded, adding a single emitter, then a number of
 * puffs scaled by the size, then one sound.
 */
public record ExplosionEffectPayload(double x, double y, double z, float size) implements CustomPacketPayload {
    public static final Type<ExplosionEffectPayload> TYPE = new Type<>(ReinhardtsHBM.id("explosion_effect"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ExplosionEffectPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ExplosionEffectPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new ExplosionEffectPayload(
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readFloat());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ExplosionEffectPayload payload) {
                    buffer.writeDouble(payload.x());
                    buffer.writeDouble(payload.y());
                    buffer.writeDouble(payload.z());
                    buffer.writeFloat(payload.size());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ExplosionEffectPayload payload, IPayloadContext context) {
        // enqueueWork moves the work onto the main thread, where the level and its particle engine
        // are read and changed.
        context.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            // There is no level while the client is not in a world, for example on the title
            // screen, so the packet is dropped.
            if (level == null) {
                return;
            }
            level.addParticle(ParticleTypes.EXPLOSION_EMITTER, payload.x(), payload.y(), payload.z(), 1.0D, 0.0D, 0.0D);
            // One puff for every block of the size, spread over a square of that half width.
            for (int puff = 0; puff < Math.max(1, (int) payload.size()); puff++) {
                // With size 4.0 the loop adds 4 puffs, each at x and z within 4 blocks of the
                // centre and up to 2 blocks above it; with size 0.5, Math.max still gives one
                // puff, kept within half a block.
                level.addParticle(ParticleTypes.EXPLOSION,
                        payload.x() + (level.random.nextDouble() * 2.0D - 1.0D) * payload.size(),
                        payload.y() + level.random.nextDouble() * payload.size() / 2.0D,
                        payload.z() + (level.random.nextDouble() * 2.0D - 1.0D) * payload.size(),
                        1.0D, 0.0D, 0.0D);
            }
            // The sound plays only on this client; a volume of 4 lets it be heard farther than at
            // volume 1, and false plays it at once with no distance delay.
            level.playLocalSound(payload.x(), payload.y(), payload.z(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS, 4.0F, 1.0F, false);
        });
    }
}
