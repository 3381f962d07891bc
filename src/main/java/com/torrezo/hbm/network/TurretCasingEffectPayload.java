/*
 * Shows a turret ejecting a spent casing on the client: where it leaves the gun and the turret's
 * yaw in degrees. handle puts a puff of smoke there that drifts out sideways from the barrel.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * yaw is in degrees, since handle converts it with Math.toRadians; the position is where the
 * casing leaves the gun.
 */
public record TurretCasingEffectPayload(double x, double y, double z, float yaw) implements CustomPacketPayload {
    public static final Type<TurretCasingEffectPayload> TYPE = new Type<>(ReinhardtsHBM.id("turret_casing_effect"));

    /**
     * The wire order is x, y and z as doubles and then yaw as a four-byte float; decode must read
     * them back in exactly that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TurretCasingEffectPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public TurretCasingEffectPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new TurretCasingEffectPayload(
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readFloat());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, TurretCasingEffectPayload payload) {
                    buffer.writeDouble(payload.x());
                    buffer.writeDouble(payload.y());
                    buffer.writeDouble(payload.z());
                    buffer.writeFloat(payload.yaw());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TurretCasingEffectPayload payload, IPayloadContext context) {
        // The effect runs on the client's main thread, where particles may be added, not on the
        // thread that received the packet.
        context.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) {
                // No loaded level means nothing to draw, so the payload is ignored.
                return;
            }
            // Adding 90 degrees turns the direction a quarter turn, so the smoke drifts across the
            // barrel instead of along it. Example: yaw 0 gives 90 degrees, pi/2 radians; minus sin
            // is -1 and cos is 0, so the speed below is (-0.1, 0.1, 0).
            double radians = Math.toRadians(payload.yaw() + 90.0F);
            // The sideways speed has length 0.1 for every yaw, since sin squared plus cos squared
            // is 1, and the upward 0.1 is the same every time.
            level.addParticle(ParticleTypes.SMOKE, payload.x(), payload.y(), payload.z(),
                    -Math.sin(radians) * 0.1D, 0.1D, Math.cos(radians) * 0.1D);
        });
    }
}
