// Stand-in for Minecraft's RenderStateShard, a renderer: one named part of a way of drawing.
package net.minecraft.client.renderer;

public record RenderStateShard(String name) {
    public static final RenderStateShard RENDERTYPE_LINES_SHADER = new RenderStateShard("rendertype_lines_shader");
    public static final RenderStateShard NO_TEXTURE = new RenderStateShard("no_texture");
    public static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency");
    public static final RenderStateShard NO_DEPTH_TEST = new RenderStateShard("no_depth_test");
    public static final RenderStateShard NO_CULL = new RenderStateShard("no_cull");
    public static final RenderStateShard COLOR_WRITE = new RenderStateShard("color_write");
    public static final RenderStateShard RENDERTYPE_LIGHTNING_SHADER = new RenderStateShard("rendertype_lightning_shader");
    public static final RenderStateShard LIGHTNING_TRANSPARENCY = new RenderStateShard("lightning_transparency");
    public static final RenderStateShard LEQUAL_DEPTH_TEST = new RenderStateShard("lequal_depth_test");
    public static final RenderStateShard MAIN_TARGET = new RenderStateShard("main_target");
}
