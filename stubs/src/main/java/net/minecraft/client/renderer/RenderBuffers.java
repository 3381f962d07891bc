// Stand-in for Minecraft's RenderBuffers, a renderer: its buffer source draws nothing, but keeps the
// vertices of the batches it ended, so what a frame drew can be read back.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class RenderBuffers {
    private final List<Vertex> pending = new ArrayList<>();
    private final List<Vertex> drawn = new ArrayList<>();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource() {
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    pending.add(new Vertex(pose.pose().transformPosition(x, y, z, new Vector3f()), new float[4]));
                    return this;
                }

                @Override
                public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                    float[] color = pending.getLast().color();
                    color[0] = red;
                    color[1] = green;
                    color[2] = blue;
                    color[3] = alpha;
                    return this;
                }
            };
        }

        @Override
        public void endBatch(RenderType type) {
            drawn.addAll(pending);
            pending.clear();
        }
    };

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** The vertices of every ended batch, in order; clearing them starts a new frame. */
    public List<Vertex> drawn() {
        return drawn;
    }

    /** A drawn vertex: its position after the pose, and its red, green, blue and alpha. */
    public record Vertex(Vector3f position, float[] color) {
    }
}
