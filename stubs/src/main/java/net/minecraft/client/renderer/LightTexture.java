// Stand-in for Minecraft's LightTexture: packed light values, block light in the low half and sky light in the high half.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Block and sky light both at 15. */
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightTexture() {
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
