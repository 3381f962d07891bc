// Stand-in for Minecraft's RenderType, a renderer: names a way of drawing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    private static final RenderType LINES = new RenderType("lines");

    public static RenderType lines() {
        return LINES;
    }

    /** Lit faces with the texture, seen from both sides, fully transparent texels left out. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull:" + texture);
    }

    /** Glowing, unlit faces with the texture. */
    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType("eyes:" + texture);
    }
}
