// Stand-in for Minecraft's TextureAtlasSprite: a named picture on a texture atlas (nothing is drawn).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation contents() {
        return name;
    }
}
