// Stand-in for Minecraft's RenderType, a renderer: names a way of drawing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    private static final RenderType LINES = new RenderType("lines");

    /** A way of drawing named and built from its state; the stand-in keeps only the name. */
    public static RenderType create(String name, com.mojang.blaze3d.vertex.VertexFormat format,
                                    com.mojang.blaze3d.vertex.VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name);
    }

    /** The render state shards a way of drawing is built from. */
    public static final class CompositeState {
        private CompositeState() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setShaderState(RenderStateShard shard) {
                return this;
            }

            public Builder setTextureState(RenderStateShard shard) {
                return this;
            }

            public Builder setTransparencyState(RenderStateShard shard) {
                return this;
            }

            public Builder setDepthTestState(RenderStateShard shard) {
                return this;
            }

            public Builder setCullState(RenderStateShard shard) {
                return this;
            }

            public Builder setWriteMaskState(RenderStateShard shard) {
                return this;
            }

            public Builder setOutputState(RenderStateShard shard) {
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }

    public static RenderType lines() {
        return LINES;
    }

    /** Textured, lit faces with holes cut where the texture is clear, both sides drawn. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull:" + texture);
    }

    /** Textured, lit faces blended by the texture's alpha. */
    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent:" + texture);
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
