/*
 * The RTTY channels of each level: a channel is a name that holds the last signal sent on it and
 * the game time it was sent. Radio torches, relays and satellites write signals with broadcast and
 * read them with listen; a channel nothing was sent on holds nothing.
 */
package com.torrezo.hbm.rtty;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public final class HbmRttySystem {
    private static final Map<ServerLevel, Map<String, RttyChannel>> CHANNELS = new WeakHashMap<>();

    private HbmRttySystem() {
    }

    /** The last signal on a channel and the game time it was sent at. */
    public record RttyChannel(String signal, long timestamp) {
    }

    /** Sends the signal on the channel, replacing what it held. Blank channel names are ignored. */
    public static void broadcast(ServerLevel level, String channel, String signal) {
        if (channel == null || channel.isBlank() || signal == null) {
            return;
        }
        CHANNELS.computeIfAbsent(level, ignored -> new HashMap<>())
                .put(channel, new RttyChannel(signal, level.getGameTime()));
    }

    /** What the channel last carried, or null when nothing was sent on it. */
    @Nullable
    public static RttyChannel listen(ServerLevel level, String channel) {
        Map<String, RttyChannel> channels = CHANNELS.get(level);
        return channels == null || channel == null ? null : channels.get(channel);
    }
}
