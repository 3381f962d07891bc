/*
 * Keeps survey markers handed to accept and draws them as colored line boxes visible through
 * terrain, with floating labels for the nearby ones. accept stores each marker by block position
 * with one shared expiry 15 seconds ahead, replacing any earlier marker at the same position.
 * render, in the after-particles stage, first prunes expired or distant entries. It then draws a
 * box per remaining marker with a depth-test-free render type, and renderLabels writes text above
 * markers within 10 blocks of the player. Both methods share MARKERS and activeLevel: whenever the
 * client level changes or becomes null the map is cleared, so markers never carry over into
 * another level.
 */
package com.torrezo.hbm.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.torrezo.hbm.network.SurveyMarkersPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class SurveyScannerMarkerRenderer {
    /**
     * Markers expire 15 seconds after the accept call that delivered them.
     */
    private static final long MARKER_LIFETIME_MILLIS = 15_000L;
    /**
     * Compared in squared form against 300 × 300 = 90,000, avoiding a square root per marker.
     */
    private static final double MARKER_MAX_DISTANCE = 300.0;
    /**
     * Already squared, so labels appear only within sqrt(100) = 10 blocks of the player.
     */
    private static final double LABEL_MAX_DISTANCE_SQUARED = 100.0;
    private static final float LABEL_SCALE = 0.026_666_667F;
    /**
     * A custom line type: depth testing is off, so boxes draw through blocks; blending is
     * translucent, culling is off, and only color is written, so the lines leave the depth buffer
     * untouched. 256 is the buffer size given to RenderType.create.
     */
    private static final RenderType THROUGH_WALL_LINES = RenderType.create(
            "reinhardtshbm_survey_scanner_markers",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setTextureState(RenderStateShard.NO_TEXTURE)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));
    /**
     * Keyed by block position, so a newer marker at the same spot replaces the older one's color,
     * label and expiry.
     */
    private static final Map<BlockPos, ActiveMarker> MARKERS = new HashMap<>();
    /**
     * The level the contents of MARKERS belong to; compared by identity.
     */
    private static ClientLevel activeLevel;

    private SurveyScannerMarkerRenderer() {
    }

    public static void accept(List<SurveyMarkersPayload.Marker> markers) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }
        // Markers arriving after a level change first discard everything stored for the previous
        // level.
        if (activeLevel != level) {
            MARKERS.clear();
            activeLevel = level;
        }

        // Every marker in one call gets the same expiry, and re-sending a position refreshes its
        // expiry.
        long expiresAt = System.currentTimeMillis() + MARKER_LIFETIME_MILLIS;
        for (SurveyMarkersPayload.Marker marker : markers) {
            // immutable() keeps a key from changing after insertion if the payload supplies a
            // mutable position.
            MARKERS.put(marker.pos().immutable(), new ActiveMarker(marker.color(), marker.label(), expiresAt));
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        Player player = minecraft.player;
        // Without a level or player the store is emptied, so leaving the world drops all markers.
        if (level == null || player == null) {
            MARKERS.clear();
            activeLevel = null;
            return;
        }
        // A level change seen here clears the store and skips drawing for this frame.
        if (activeLevel != level) {
            MARKERS.clear();
            activeLevel = level;
            return;
        }
        if (MARKERS.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        List<Map.Entry<BlockPos, ActiveMarker>> visible = new ArrayList<>(MARKERS.size());
        Iterator<Map.Entry<BlockPos, ActiveMarker>> iterator = MARKERS.entrySet().iterator();
        // iterator.remove deletes expired or out-of-range entries during the scan; distance is
        // measured from the player to the block center and compared squared.
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, ActiveMarker> entry = iterator.next();
            BlockPos pos = entry.getKey();
            if (now >= entry.getValue().expiresAt() || player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) > MARKER_MAX_DISTANCE * MARKER_MAX_DISTANCE) {
                iterator.remove();
                continue;
            }
            visible.add(entry);
        }
        if (visible.isEmpty()) {
            return;
        }

        net.minecraft.world.phys.Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer lines = buffer.getBuffer(THROUGH_WALL_LINES);
        for (Map.Entry<BlockPos, ActiveMarker> entry : visible) {
            // color is read as 0xRRGGBB; for example, 0x33CC00 gives red 51/255 = 0.2, green
            // 204/255 = 0.8 and blue 0.
            float red = ((entry.getValue().color() >> 16) & 0xFF) / 255F;
            float green = ((entry.getValue().color() >> 8) & 0xFF) / 255F;
            float blue = (entry.getValue().color() & 0xFF) / 255F;
            // new AABB(pos) spans the full unit cube of the block.
            LevelRenderer.renderLineBox(poseStack, lines, new AABB(entry.getKey()), red, green, blue, 1.0F);
        }
        // The through-wall lines are flushed under the camera-translated pose before the labels
        // are queued.
        buffer.endBatch(THROUGH_WALL_LINES);
        poseStack.popPose();

        // Labels are given only the surviving markers, so a label never appears without its box.
        renderLabels(minecraft, player, event.getCamera().rotation(), camera, visible, poseStack, buffer);
        // The no-argument endBatch flushes every remaining buffered type, including the text
        // queued by renderLabels.
        buffer.endBatch();
    }

    private static void renderLabels(Minecraft minecraft, Player player, org.joml.Quaternionf cameraRotation, net.minecraft.world.phys.Vec3 camera, List<Map.Entry<BlockPos, ActiveMarker>> markers, PoseStack poseStack, MultiBufferSource.BufferSource buffer) {
        var font = minecraft.font;
        net.minecraft.world.phys.Vec3 playerPosition = player.position();
        net.minecraft.world.phys.Vec3 look = player.getLookAngle();
        for (Map.Entry<BlockPos, ActiveMarker> entry : markers) {
            BlockPos pos = entry.getKey();
            net.minecraft.world.phys.Vec3 center = net.minecraft.world.phys.Vec3.atCenterOf(pos);
            net.minecraft.world.phys.Vec3 toMarker = center.subtract(playerPosition);
            double distanceSquared = toMarker.lengthSqr();
            // Markers beyond 10 blocks keep their box but get no label.
            if (distanceSquared > LABEL_MAX_DISTANCE_SQUARED) {
                continue;
            }
            String label = entry.getValue().label();
            double distance = Math.sqrt(distanceSquared);
            // A player exactly at the block center has no direction to compare, and the division
            // below would divide by zero.
            if (distance > 0.0) {
                net.minecraft.world.phys.Vec3 direction = toMarker.scale(1.0 / distance);
                // Append the distance when the player looks almost straight at the marker.
                if (Math.abs(look.x - direction.x) + Math.abs(look.y - direction.y) + Math.abs(look.z - direction.z) < 0.15) {
                    // The cast truncates, so 7.9 blocks is shown as "7m".
                    label += " " + (int) distance + "m";
                }
            }
            poseStack.pushPose();
            // The label sits one block above the block center, in camera-relative coordinates.
            poseStack.translate(center.x - camera.x, center.y + 1.0 - camera.y, center.z - camera.z);
            // Applying the camera rotation turns the text to face the viewer.
            poseStack.mulPose(cameraRotation);
            // The negative X and Y scale flips the text's axes to match the world orientation.
            poseStack.scale(-LABEL_SCALE, -LABEL_SCALE, LABEL_SCALE);
            // The text is centered by shifting it left by half its width, and OR-ing in a full
            // alpha byte makes the marker color opaque; SEE_THROUGH keeps the text visible through
            // blocks.
            font.drawInBatch(
                    Component.literal(label),
                    -font.width(label) / 2.0F,
                    0,
                    0xFF000000 | entry.getValue().color(),
                    true,
                    poseStack.last().pose(),
                    buffer,
                    Font.DisplayMode.SEE_THROUGH,
                    0x40000000,
                    LightTexture.FULL_BRIGHT);
            poseStack.popPose();
        }
    }

    /**
     * The color, label and expiry time stored for one marker position.
     */
    private record ActiveMarker(int color, String label, long expiresAt) {
    }
}
