// Stand-in for Minecraft's TextureAtlas, a renderer: the sprites stitched into one texture, each given its own row as it is first asked for.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    /** How many rows of sprites the atlas is divided into. */
    private static final int ROWS = 64;

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    /** An atlas of the texture at location, with no sprites yet. */
    public TextureAtlas(ResourceLocation location) {
    }

    /** The sprite of the name: the whole width of one row of the atlas, by order of first use. */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, key -> {
            float v0 = (sprites.size() % ROWS) / (float) ROWS;
            return new TextureAtlasSprite(key, 0.0F, 1.0F, v0, v0 + 1.0F / ROWS);
        });
    }
}
