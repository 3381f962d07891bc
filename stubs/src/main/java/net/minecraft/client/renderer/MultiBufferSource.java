// Stand-in for Minecraft's MultiBufferSource, a renderer: every buffer draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    interface BufferSource extends MultiBufferSource {
        default void endBatch(RenderType type) {
        }

        /** Ends every batch still open. */
        default void endBatch() {
            endBatch(null);
        }
    }
}
