// Stand-in for Minecraft's TextureAtlasSprite, a renderer: a named part of an atlas and its texture
// coordinates (nothing is drawn).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public TextureAtlasSprite(ResourceLocation name) {
        this(name, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public ResourceLocation contents() {
        return name;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }
}
