/*
 * Checks the placement preview and the outline overlay through the aim and frame helpers of
 * MachineClientJobTest: a floor block is placed, the client player is aimed at it holding an item,
 * and the vertices that a single render stage draws are counted. A count of 24 vertices is one box
 * of twelve edges, and 48 is two boxes. Each test starts the host first, and the outline test
 * restores the overlay toggle in a finally block.
 */
package com.torrezo.hbm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import org.junit.jupiter.api.Test;

/** What the preview and the outline overlay draw, and when they draw nothing. */
class MachineClientTest {
    /**
     * The client instance whose level, player, hitResult and overlay the tests read and change.
     */
    private final Minecraft minecraft = Minecraft.getInstance();

    @Test
    void thePreviewIsRedWhereACellIsBlockedAndDrawsOnlyAfterParticles() {
        HostLauncher.start();
        MachineClientJobTest.aim(new BlockPos(350, 63, 7000), new ItemStack(HbmItems.MACHINE_FLUIDTANK.get()));
        // For a floor at x 350 the tank spans x 348 to 353, y 64 to 67 and z 6998 to 7001, so this
        // block at 352, 66, 6998 lies inside the footprint and blocks a cell.
        minecraft.level.setBlockAndUpdate(new BlockPos(352, 66, 6998), HbmBlocks.SAFE.get().defaultBlockState());

        // The AFTER_SKY stage draws nothing, even while a preview is due.
        assertTrue(MachineClientJobTest.frame(RenderLevelStageEvent.Stage.AFTER_SKY).isEmpty());
        List<RenderBuffers.Vertex> lines = MachineClientJobTest.frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        assertEquals(24, lines.size());
        // One blocked cell turns every edge red, not only the edges around that cell.
        assertTrue(lines.stream().allMatch(vertex -> vertex.color()[0] == 1.0F && vertex.color()[1] < 0.1F));

        HitResult aimed = minecraft.hitResult;
        // A miss result at the same floor position draws no preview.
        minecraft.hitResult = BlockHitResult.miss(aimed.getLocation(), Direction.UP, new BlockPos(350, 63, 7000));
        assertTrue(MachineClientJobTest.frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES).isEmpty());
    }

    @Test
    void theOutlineBoxesTheAimedMachineAndReportsItsSizeOnce() {
        HostLauncher.start();
        BlockPos floor = new BlockPos(380, 63, 7000);
        ItemStack turret = new ItemStack(HbmItems.TURRET_JEREMY.get());
        MachineClientJobTest.aim(floor, turret);
        // Places the turret on the floor through the item itself, as a click would.
        turret.getItem().useOn(new UseOnContext(minecraft.player, InteractionHand.MAIN_HAND, (BlockHitResult) minecraft.hitResult));
        // The turret faces south and stands one row beyond the floor block; the crosshair goes to its core.
        BlockPos core = new BlockPos(380, 64, 6999);
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(core), Direction.SOUTH, core, false);

        // With the outline off, aiming at the core draws nothing.
        assertTrue(MachineClientJobTest.frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES).isEmpty());
        // The command toggles the outline, so the matching call in finally turns it off again for
        // later tests even when an assertion fails.
        ClientCommandHandler.runCommand("rhbmoutline");
        try {
            // The footprint box and the core box; the turret has no renderer, so no render box.
            assertEquals(48, MachineClientJobTest.frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES).size());
            // A second frame is drawn before the overlay is read; the single message shows that
            // the size is reported once, not once per frame.
            MachineClientJobTest.frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
            assertEquals(List.of("turret_jeremy [south] footprint 3.0x2.0x3.0 | render none"),
                    minecraft.player.overlay.stream().map(message -> message.getString()).toList());
        } finally {
            ClientCommandHandler.runCommand("rhbmoutline");
        }
    }
}
