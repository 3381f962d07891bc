/*
 * Gives the client the pollution of the chunk its player stands in, as HbmPollution records it
 * when fluids are released (HbmFluidRelease): one amount for each pollution type. of reads the
 * server's record at a position; handle keeps the amounts on the client, where clientPollution
 * reads them (none before the first sync).
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PollutionSyncPayload(float soot, float poison, float heavyMetal, float fallout) implements CustomPacketPayload {
    public static final Type<PollutionSyncPayload> TYPE = new Type<>(ReinhardtsHBM.id("pollution_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PollutionSyncPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public PollutionSyncPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new PollutionSyncPayload(buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                            buffer.readFloat());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, PollutionSyncPayload payload) {
                    buffer.writeFloat(payload.soot());
                    buffer.writeFloat(payload.poison());
                    buffer.writeFloat(payload.heavyMetal());
                    buffer.writeFloat(payload.fallout());
                }
            };

    /** What the client last received; zero everywhere until then. */
    private static volatile PollutionSyncPayload client = new PollutionSyncPayload(0.0F, 0.0F, 0.0F, 0.0F);

    /** The pollution the server keeps for the chunk of pos. */
    public static PollutionSyncPayload of(ServerLevel level, BlockPos pos) {
        return new PollutionSyncPayload(
                HbmPollution.getPollution(level, pos, HbmPollutionType.SOOT),
                HbmPollution.getPollution(level, pos, HbmPollutionType.POISON),
                HbmPollution.getPollution(level, pos, HbmPollutionType.HEAVYMETAL),
                HbmPollution.getPollution(level, pos, HbmPollutionType.FALLOUT));
    }

    /** The client's copy of one pollution type around its player. */
    public static float clientPollution(HbmPollutionType type) {
        PollutionSyncPayload synced = client;
        return switch (type) {
            case SOOT -> synced.soot();
            case POISON -> synced.poison();
            case HEAVYMETAL -> synced.heavyMetal();
            case FALLOUT -> synced.fallout();
        };
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PollutionSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> client = payload);
    }
}
