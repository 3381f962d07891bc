// Stand-in for Minecraft's TextureAtlas: the stitched texture sheets.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.parse("textures/atlas/blocks.png");
}
