/*
 * Applies one circuit-puzzle step that a player sends to a locked safe, and unlocks the safe when
 * that step solves the puzzle. The codec sends the position followed by five VarInt fields. handle
 * runs all its checks and effects inside enqueueWork. It needs a server player whose
 * SafeCircuitMenu targets the same position, and a SafeBlockEntity there that is still locked.
 * What action, a, b, rotation and shape mean is left to applyCircuitAction.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server action for safe circuit entry. */
public record SafeCircuitActionPayload(
        BlockPos pos,
        int action,
        int a,
        int b,
        int rotation,
        int shape
) implements CustomPacketPayload {

    public static final Type<SafeCircuitActionPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("safe_circuit_action"));

    /**
     * composite writes and reads the fields in the listed order and then passes them, in that
     * order, to the record constructor. The list must therefore follow the component order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SafeCircuitActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SafeCircuitActionPayload::pos,
                    ByteBufCodecs.VAR_INT, SafeCircuitActionPayload::action,
                    ByteBufCodecs.VAR_INT, SafeCircuitActionPayload::a,
                    ByteBufCodecs.VAR_INT, SafeCircuitActionPayload::b,
                    ByteBufCodecs.VAR_INT, SafeCircuitActionPayload::rotation,
                    ByteBufCodecs.VAR_INT, SafeCircuitActionPayload::shape,
                    SafeCircuitActionPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SafeCircuitActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            IPayloadContext ctx = context;
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof SafeCircuitMenu menu)) return;
            if (!menu.getPos().equals(payload.pos())) return;

            // Once the safe is unlocked, later actions stop here, so a repeated solving packet
            // cannot repeat the unlock effects.
            if (!(player.level().getBlockEntity(payload.pos()) instanceof SafeBlockEntity safe)
                    || !safe.isLocked()) {
                return;
            }

            // A true result means this action solved the circuit. A false result leaves the safe
            // locked and sends nothing back.
            if (safe.applyCircuitAction(payload.action(), payload.a(), payload.b(), payload.rotation(), payload.shape())) {
                safe.unlock();
                // Passing null as the player plays the sound to everyone nearby, including the
                // solver.
                player.level().playSound(null, payload.pos(), HbmSoundEvents.LOCK_OPEN.get(),
                        SoundSource.BLOCKS, 1.0F, 1.0F);
                safe.releaseSpiders(player);
                // The safe's own menu replaces the circuit menu. The position written to the extra
                // buffer is sent along so the client can build the matching menu.
                player.openMenu(safe, buf -> buf.writeBlockPos(payload.pos()));
            }
        });
    }
}
