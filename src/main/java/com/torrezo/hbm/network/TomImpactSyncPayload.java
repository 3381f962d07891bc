/*
 * Tells a client the overworld's Tom impact state: how much dust and fire hang in the air and
 * whether the impact has happened. The client keeps the last state it was told; the first time it
 * learns of an impact, the shock reaches its player: a nuke cloud stands at the player in the
 * client's level, so the screen flashes and shakes on the next client tick.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.NukeTorexEntity;
import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TomImpactSyncPayload(float dust, float fire, boolean impact) implements CustomPacketPayload {
    public static final Type<TomImpactSyncPayload> TYPE = new Type<>(ReinhardtsHBM.id("tom_impact_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TomImpactSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, TomImpactSyncPayload::dust,
            ByteBufCodecs.FLOAT, TomImpactSyncPayload::fire,
            ByteBufCodecs.BOOL, TomImpactSyncPayload::impact,
            TomImpactSyncPayload::new);

    /** The last state this client was told; none before the first sync. */
    private static volatile TomImpactSyncPayload clientState = new TomImpactSyncPayload(0.0F, 0.0F, false);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TomImpactSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            boolean newImpact = payload.impact() && !clientState.impact();
            clientState = payload;
            Minecraft minecraft = Minecraft.getInstance();
            if (newImpact && minecraft.level != null && minecraft.player != null) {
                NukeTorexEntity shock = HbmEntityTypes.NUKE_TOREX.get().create(context.player().level());
                shock.setPos(minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ());
                minecraft.level.addEntity(shock);
            }
        });
    }
}
