// Stand-in for Minecraft's LightLayer: the two kinds of light a position has, from the sky and from blocks.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
