/*
 * Shakes the GUI when a torex's expanding shock front reaches the player. Each client tick, tick
 * scans torex entities within 340 blocks, passes each to LegacyNukeScreenFlash, and starts a shake
 * at most once per torex and once per second. renderPre translates the GUI pose by a decaying
 * wobble and records whether it pushed a pose; renderPost pops only in that case, keeping the pose
 * stack balanced.
 */
package com.torrezo.hbm.client;

import com.torrezo.hbm.entity.NukeTorexEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class LegacyNukeScreenShake {
    private static final int SHAKE_DURATION_MS = 1_500;
    private static final double SHOCK_FRONT_MAX_RANGE = 340.0D;

    private static long lastShakeStartedAt;
    private static long shakeStartedAt;
    private static boolean guiPosePushed;

    private LegacyNukeScreenShake() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (minecraft.level == null || player == null) {
            return;
        }

        // The search box grows the player's bounding box by 340 blocks on every side.
        AABB area = player.getBoundingBox().inflate(SHOCK_FRONT_MAX_RANGE);
        long currentTime = System.currentTimeMillis();
        for (NukeTorexEntity torex : minecraft.level.getEntitiesOfClass(NukeTorexEntity.class, area)) {
            LegacyNukeScreenFlash.onTorexTick(torex);

            // didPlaySound on the entity marks that the front has already reached this player, so
            // later ticks skip the distance test.
            if (!torex.didPlaySound) {
                if (torex.tickCount < 150) {
                    // The front radius starts at 1.5 and grows 2.25 per tick: tick 100 gives
                    // (150+1)*1.5 = 226.5. It is compared squared to avoid a square root. A torex
                    // not reached by tick 150 is skipped from then on.
                    double shockFront = (torex.tickCount * 1.5D + 1.0D) * 1.5D;
                    if (player.distanceToSqr(torex) < shockFront * shockFront) {
                        torex.didPlaySound = true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            // didShake limits each torex to one shake, and the strict 1000 ms gap limits shakes
            // across all of them. Setting hurtTime to 15 also starts vanilla's hurt camera tilt.
            if (!torex.didShake && currentTime - lastShakeStartedAt > 1_000L) {
                torex.didShake = true;
                lastShakeStartedAt = currentTime;
                shakeStartedAt = currentTime;
                player.hurtTime = 15;
            }
        }
    }

    @SubscribeEvent
    public static void renderPre(RenderGuiEvent.Pre event) {
        // Reset every frame so renderPost never pops a pose that this frame did not push.
        guiPosePushed = false;
        if (shakeStartedAt == 0L) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - shakeStartedAt;
        // A negative elapsed time, as after the system clock moves back, skips the shake.
        if (elapsed < 0L || elapsed >= SHAKE_DURATION_MS) {
            return;
        }

        // amount falls linearly from 2 to 0 over 1.5 s; at 750 ms it is 1.0. Clamping the sines to
        // ±0.7 caps offsets at 21 units horizontally and 4.2 vertically, with x oscillating twice
        // as fast as y.
        float amount = ((SHAKE_DURATION_MS - elapsed) / (float) SHAKE_DURATION_MS) * 2.0F;
        float x = Mth.clamp(Mth.sin(currentTime * 0.02F), -0.7F, 0.7F) * 15.0F * amount;
        float y = Mth.clamp(Mth.sin(currentTime * 0.01F + 2.0F), -0.7F, 0.7F) * 3.0F * amount;

        event.getGuiGraphics().pose().pushPose();
        event.getGuiGraphics().pose().translate(x, y, 0.0F);
        guiPosePushed = true;
    }

    @SubscribeEvent
    public static void renderPost(RenderGuiEvent.Post event) {
        if (guiPosePushed) {
            event.getGuiGraphics().pose().popPose();
            guiPosePushed = false;
        }
    }
}
