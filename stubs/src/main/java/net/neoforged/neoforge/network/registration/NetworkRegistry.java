// Stand-in for NeoForge's NetworkRegistry: the registered payloads, and the in-process connection
// of the stand-in host, which sends a payload through its codec to its handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class NetworkRegistry {
    public record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler,
                        boolean toServer, String version) {
    }

    public static final Map<ResourceLocation, Entry> PAYLOADS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler, boolean toServer, String version) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry(codec, handler, toServer, version)) != null) {
            throw new IllegalStateException("Duplicate payload " + type.id());
        }
    }

    /** Encodes the payload, decodes it on the other side and runs its handler for the player. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, Player player) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ((StreamCodec) entry.codec()).encode(buffer, payload);
        CustomPacketPayload received = (CustomPacketPayload) entry.codec().decode(buffer);
        ((IPayloadHandler) entry.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, unlike NeoForge, which queues it
                // for the receiving side's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
