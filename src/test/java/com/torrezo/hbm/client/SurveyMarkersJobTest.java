/*
 * Checks that survey markers reaching the client in a SurveyMarkersPayload are drawn as boxes in
 * the AFTER_PARTICLES stage. They persist from frame to frame, and they are discarded for good
 * once the player moves out of range. The player position is changed directly between frames to
 * test this.
 */
package com.torrezo.hbm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.network.SurveyMarkersPayload;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** Survey markers sent to the client are drawn while they last and dropped once out of range. */
class SurveyMarkersJobTest {
    /**
     * Starts the host when the test instance is created, before the client instance below is used.
     */
    private final net.minecraft.server.MinecraftServer server = HostLauncher.start();
    private final Minecraft minecraft = Minecraft.getInstance();

    /**
     * Clears the drawn list, then draws one AFTER_PARTICLES stage, so the count covers that frame
     * alone.
     */
    private int drawnVertices() {
        minecraft.renderBuffers().drawn().clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), new Camera()));
        return minecraft.renderBuffers().drawn().size();
    }

    @Test
    void markersReachTheClientAndAreKeptWhileInRange() {
        minecraft.player.setPos(15200, 64, 0);
        drawnVertices();
        NetworkRegistry.deliver(new SurveyMarkersPayload(List.of(
                new SurveyMarkersPayload.Marker(new BlockPos(15205, 60, 0), 0x33CC00, "ore"),
                new SurveyMarkersPayload.Marker(new BlockPos(15206, 60, 0), 0xFF0000, "oil"))), minecraft.player);
        assertEquals(48, drawnVertices(), "two boxes of twelve edges");
        // 0xCC is 204, and 204 / 255 = 0.8, so the green channel lies between 0.79 and 0.81; the
        // two boxes of the ore marker give 24 vertices.
        assertEquals(24, minecraft.renderBuffers().drawn().stream().filter(vertex -> vertex.color()[1] > 0.79F && vertex.color()[1] < 0.81F).count(),
                "0x33CC00 is drawn with green 0.8");
        assertEquals(48, drawnVertices(), "markers stay for the next frame");

        // 400 blocks away the markers are no longer drawn.
        minecraft.player.setPos(15600, 64, 0);
        assertEquals(0, drawnVertices());
        minecraft.player.setPos(15200, 64, 0);
        // Returning to the first position does not bring them back.
        assertEquals(0, drawnVertices(), "a marker left out of range is gone for good");
    }
}
