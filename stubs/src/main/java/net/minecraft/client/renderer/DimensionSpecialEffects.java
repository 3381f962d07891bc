// Stand-in for Minecraft's DimensionSpecialEffects: how the client draws a dimension's sky, clouds
// and fog. Its sunrise glow is a plain warm colour near the horizon.
package net.minecraft.client.renderer;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
                                   boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 baseColor, float brightness);

    public abstract boolean isFoggyAt(int x, int z);

    /**
     * Red, green, blue and alpha of the glow while the sun is near the horizon (the cosine of its
     * angle within 0.4 of zero), else null. A new array each call.
     */
    public float[] getSunriseColor(float timeOfDay, float partialTick) {
        float angle = Mth.cos(timeOfDay * (float) (Math.PI * 2.0));
        if (angle < -0.4F || angle > 0.4F) {
            return null;
        }
        float fade = angle / 0.4F * 0.5F + 0.5F;
        return new float[] {1.0F, 0.4F + 0.4F * fade, 0.2F * fade, 1.0F - Math.abs(angle) / 0.4F};
    }

    public float getCloudHeight() {
        return cloudLevel;
    }

    public boolean hasGround() {
        return hasGround;
    }

    public enum SkyType {
        NONE,
        NORMAL,
        END
    }
}
