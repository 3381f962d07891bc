// Stand-in for Minecraft's ClientboundSectionBlocksUpdatePacket: the new states of some blocks of
// one section, read from the section when the packet is made.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.shorts.ShortSet;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class ClientboundSectionBlocksUpdatePacket implements Packet<ClientGamePacketListener> {
    private final SectionPos sectionPos;
    private final short[] positions;
    private final BlockState[] states;

    public ClientboundSectionBlocksUpdatePacket(SectionPos sectionPos, ShortSet changed, LevelChunkSection section) {
        this.sectionPos = sectionPos;
        this.positions = changed.toShortArray();
        this.states = new BlockState[positions.length];
        for (int i = 0; i < positions.length; i++) {
            short packed = positions[i];
            states[i] = section.getBlockState(packed >>> 8 & 15, packed & 15, packed >>> 4 & 15);
        }
    }

    public int size() {
        return positions.length;
    }
}
