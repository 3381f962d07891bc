// Stand-in for Minecraft's OverlayTexture.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 0xA0000;

    private OverlayTexture() {
    }

    /** Packs the overlay's u (white flash) and v (red hurt) rows. */
    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
