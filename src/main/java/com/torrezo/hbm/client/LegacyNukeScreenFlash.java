/*
 * Shows a white full-screen flash that fades out over five seconds after a torex entity appears.
 * LegacyNukeScreenShake's tick calls onTorexTick for each torex in range, which records a start
 * time in static fields, throttled to one start per second. renderBeforeCrosshair reads that time
 * each frame and, when the client config allows it, fills the screen with a fading alpha.
 */
package com.torrezo.hbm.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.torrezo.hbm.config.HbmClientConfig;
import com.torrezo.hbm.entity.NukeTorexEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class LegacyNukeScreenFlash {
    private static final long FLASH_DURATION_MS = 5_000L;
    private static final long FLASH_COOLDOWN_MS = 1_000L;
    /**
     * Position-colour quads drawn with lightning blending, no depth test and colour-only writes,
     * so the fill covers the whole frame without changing depth.
     */
    private static final RenderType ADDITIVE_FLASH = RenderType.create(
            "reinhardtshbm_nuke_screen_flash",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .setOutputState(RenderStateShard.MAIN_TARGET)
                    .createCompositeState(false));

    /**
     * Both timestamps are set together. Zero in flashStartedAt means no flash has started yet.
     */
    private static long lastFlashStartedAt;
    private static long flashStartedAt;

    private LegacyNukeScreenFlash() {
    }

    public static void onTorexTick(NukeTorexEntity torex) {
        // Only a torex's first ten ticks can start the flash. At 20 ticks per second that is about
        // half a second, shorter than the cooldown, so one torex normally starts it once.
        if (torex.tickCount < 10) {
            startFlashWithLegacyCooldown();
        }
    }

    private static void startFlashWithLegacyCooldown() {
        long now = System.currentTimeMillis();
        // The check is <=, so a call exactly 1000 ms after the last start is still rejected.
        if (now - lastFlashStartedAt <= FLASH_COOLDOWN_MS) {
            return;
        }
        lastFlashStartedAt = now;
        flashStartedAt = now;
    }

    @SubscribeEvent
    public static void renderBeforeCrosshair(RenderGuiLayerEvent.Pre event) {
        // Matching the crosshair layer draws the flash once per frame, before the crosshair.
        if (!VanillaGuiLayers.CROSSHAIR.equals(event.getName()) || flashStartedAt == 0L || !HbmClientConfig.ENABLE_NUKE_HUD_FLASH.get()) {
            return;
        }

        long elapsed = System.currentTimeMillis() - flashStartedAt;
        long remaining = FLASH_DURATION_MS - elapsed;
        if (remaining <= 0L) {
            return;
        }

        // Alpha falls linearly with remaining time: 1000 ms elapsed leaves 4000 ms, giving
        // 4000*255/5000 = 204. Near the end it truncates to 0 and the fill is skipped.
        int alpha = Math.min(255, (int) ((remaining * 255.0D) / FLASH_DURATION_MS));
        if (alpha <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // The colour is ARGB: alpha in the top byte, with white in the lower 24 bits.
        event.getGuiGraphics().fill(
                ADDITIVE_FLASH,
                0,
                0,
                minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(),
                (alpha << 24) | 0xFFFFFF);
    }
}
