/*
 * Checks that two wire formats read back what was written, using one shared buffer: the
 * safe-circuit action payload's stream codec, then a generated circuit state that has had one
 * placement made. The payload is decoded before the state is written, so its bytes are already
 * consumed and the state read starts at the state's first byte.
 */
package com.torrezo.hbm.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrezo.hbm.safelock.SafeCircuit;
import com.torrezo.hbm.safelock.SafeLockRules;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

/** What the safe's circuit writes to the wire reads back the same. */
class SafeCircuitActionPayloadTest {
    @Test
    void payloadAndBoardRoundTrip() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        // The position mixes a negative, a large and a small coordinate, and the numbers include
        // 300 and -1, so the codec must carry signs and values above one byte.
        SafeCircuitActionPayload payload = new SafeCircuitActionPayload(new BlockPos(-300, -60, 1_000_000), 3, 7, 300, 2, -1);
        SafeCircuitActionPayload.STREAM_CODEC.encode(buffer, payload);
        assertEquals(payload, SafeCircuitActionPayload.STREAM_CODEC.decode(buffer));

        // The fixed seed 7 gives the same generated board on every run.
        SafeCircuit.State state = SafeCircuit.generate(RandomSource.create(7L), new SafeLockRules(7, 4, 5, 2, 3, "POOL_VAULT_STANDARD"));
        // One placement is made before writing, so the arrays compared below come from a state
        // that has been acted on, not only generated.
        SafeCircuit.place(state, 0, 0, 0);
        SafeCircuit.State.write(buffer, state);
        SafeCircuit.State read = SafeCircuit.State.read(buffer);
        assertEquals(state.size(), read.size());
        assertArrayEquals(state.rowRequired(), read.rowRequired());
        assertArrayEquals(state.colRequired(), read.colRequired());
        assertArrayEquals(state.locked(), read.locked());
        assertArrayEquals(state.pieceShape(), read.pieceShape());
        assertArrayEquals(state.pieceCell(), read.pieceCell());
        assertArrayEquals(state.pieceRot(), read.pieceRot());
    }
}
