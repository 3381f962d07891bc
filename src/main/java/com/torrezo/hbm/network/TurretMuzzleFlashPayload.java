/*
 * Shows a turret's muzzle flash on the client at the barrel's end: a flame and a puff of smoke.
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
 * The point is the barrel's end as the sender computed it; nothing here adds an offset.
 */
public record TurretMuzzleFlashPayload(double x, double y, double z) implements CustomPacketPayload {
    public static final Type<TurretMuzzleFlashPayload> TYPE = new Type<>(ReinhardtsHBM.id("turret_muzzle_flash"));

    /**
     * Each coordinate travels as an eight-byte double, in the order x, y, z on both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TurretMuzzleFlashPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public TurretMuzzleFlashPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new TurretMuzzleFlashPayload(
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, TurretMuzzleFlashPayload payload) {
                    buffer.writeDouble(payload.x());
                    buffer.writeDouble(payload.y());
                    buffer.writeDouble(payload.z());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TurretMuzzleFlashPayload payload, IPayloadContext context) {
        // Work is queued onto the client's main thread, where particles may be added.
        context.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            // Without a loaded level the flash is skipped.
            if (level == null) {
                return;
            }
            // The flame has zero speed, so it stays at the barrel's end.
            level.addParticle(ParticleTypes.FLAME, payload.x(), payload.y(), payload.z(), 0.0D, 0.0D, 0.0D);
            // The smoke starts at the same point but gets a small upward speed of 0.05, so it
            // lifts away from the flame.
            level.addParticle(ParticleTypes.SMOKE, payload.x(), payload.y(), payload.z(), 0.0D, 0.05D, 0.0D);
        });
    }
}
