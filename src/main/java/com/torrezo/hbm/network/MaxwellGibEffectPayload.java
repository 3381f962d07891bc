/*
 * Shows on the client the body of a killed entity bursting into gore, as
 * TurretCasingEffects.spawnMaxwellGib does on the server: the body's centre, its width and height,
 * and whether it was charred. handle scatters red blood dust over the body's size, or smoke when it
 * was charred.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;

/**
 * Carries a dead body's box from the server to the client: the centre as three doubles, width and
 * height as floats and the charred flag as a boolean, written and read in that order by the codec.
 * handle runs on the client's main thread and only while a level is loaded. It adds a fixed number
 * of particles at random points inside the box, each one blood dust or smoke depending on the
 * flag.
 */
public record MaxwellGibEffectPayload(double x, double y, double z, float width, float height, boolean charred) implements CustomPacketPayload {
    /** As many particles as the server's burst sends. */
    private static final int GIB_PARTICLES = 20;
    /**
     * Dark red dust, with red at 0.6 and green and blue at zero, drawn at 1.5 times the normal
     * dust size.
     */
    private static final DustParticleOptions BLOOD = new DustParticleOptions(new Vector3f(0.6F, 0.0F, 0.0F), 1.5F);

    public static final Type<MaxwellGibEffectPayload> TYPE = new Type<>(ReinhardtsHBM.id("maxwell_gib_effect"));

    /**
     * Field order on the wire is x, y, z, width, height, charred; decode must read them in exactly
     * this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MaxwellGibEffectPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public MaxwellGibEffectPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new MaxwellGibEffectPayload(
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, MaxwellGibEffectPayload payload) {
                    buffer.writeDouble(payload.x());
                    buffer.writeDouble(payload.y());
                    buffer.writeDouble(payload.z());
                    buffer.writeFloat(payload.width());
                    buffer.writeFloat(payload.height());
                    buffer.writeBoolean(payload.charred());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MaxwellGibEffectPayload payload, IPayloadContext context) {
        // The level's particles are changed only on the main thread, which enqueueWork schedules.
        context.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) {
                return;
            }
            // The count is fixed, so a small body and a large one get the same number of
            // particles, spread over a smaller or larger box.
            for (int particle = 0; particle < GIB_PARTICLES; particle++) {
                // nextDouble minus 0.5 lies in [-0.5, 0.5), so the offset spans the full width
                // around the centre; width 0.6 places x within 0.3 of it.
                double x = payload.x() + (level.random.nextDouble() - 0.5D) * payload.width();
                // The height is centred the same way, so y is the body's middle; height 1.8 places
                // particles up to 0.9 above or below it.
                double y = payload.y() + (level.random.nextDouble() - 0.5D) * payload.height();
                double z = payload.z() + (level.random.nextDouble() - 0.5D) * payload.width();
                // Each particle drifts slowly upward at 0.05 per tick.
                level.addParticle(payload.charred() ? ParticleTypes.SMOKE : BLOOD, x, y, z, 0.0D, 0.05D, 0.0D);
            }
        });
    }
}
