// Stand-in for Minecraft's RenderType, a renderer: names a way of drawing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    private static final RenderType LINES = new RenderType("lines");

    public static RenderType lines() {
        return LINES;
    }

    /** Textured, lit faces with holes cut where the texture is clear, both sides drawn. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull:" + texture);
    }

    /** A way of drawing made of the given state; the stand-in keeps only its name. */
    public static RenderType create(String name, com.mojang.blaze3d.vertex.VertexFormat format,
                                    com.mojang.blaze3d.vertex.VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                                    boolean sortOnUpload, CompositeState state) {
        return new RenderType(name);
    }

    /** The pieces of drawing state a RenderType is made of. */
    public static final class CompositeState {
        private CompositeState() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final java.util.List<RenderStateShard> shards = new java.util.ArrayList<>();

            private Builder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setShaderState(RenderStateShard shard) { return add(shard); }
            public Builder setTextureState(RenderStateShard shard) { return add(shard); }
            public Builder setTransparencyState(RenderStateShard shard) { return add(shard); }
            public Builder setDepthTestState(RenderStateShard shard) { return add(shard); }
            public Builder setCullState(RenderStateShard shard) { return add(shard); }
            public Builder setWriteMaskState(RenderStateShard shard) { return add(shard); }
            public Builder setOutputState(RenderStateShard shard) { return add(shard); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }

    /** Untextured, coloured faces that add light, as a lightning bolt. */
    public static RenderType lightning() {
        return new RenderType("lightning");
    }

    /** Glowing, unlit faces with the texture. */
    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType("eyes:" + texture);
    }
}
