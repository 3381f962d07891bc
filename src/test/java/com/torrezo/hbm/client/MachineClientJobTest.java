package com.torrezo.hbm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** The placement preview and the outline command, as the client has them once the mod has started. */
class MachineClientJobTest {
    /** Aims the client player, looking north, at the top of a floor block, holding the item. */
    static void aim(BlockPos floor, ItemStack held) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level.setBlockAndUpdate(floor, HbmBlocks.SAFE.get().defaultBlockState());
        minecraft.player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 4.5, 180.0F, 0.0F);
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false);
    }

    /** Draws one frame's stage and hands back the lines it drew. */
    static List<RenderBuffers.Vertex> frame(RenderLevelStageEvent.Stage stage) {
        List<RenderBuffers.Vertex> drawn = Minecraft.getInstance().renderBuffers().drawn();
        drawn.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera()));
        return drawn;
    }

    @Test
    void thePreviewOutlinesTheHeldMachineAndTheOutlineCommandRuns() {
        HostLauncher.start();
        aim(new BlockPos(300, 63, 7000), new ItemStack(HbmItems.MACHINE_FLUIDTANK.get()));

        List<RenderBuffers.Vertex> lines = frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        // Twelve green edges around the tank that would stand beyond the floor block: x 298 to 303,
        // y 64 to 67, z 6998 to 7001.
        assertEquals(24, lines.size());
        assertTrue(lines.stream().allMatch(vertex -> vertex.color()[1] == 1.0F && vertex.color()[0] < 0.1F));
        assertEquals(298.0F, lines.stream().map(vertex -> vertex.position().x).min(Float::compare).orElseThrow());
        assertEquals(67.0F, lines.stream().map(vertex -> vertex.position().y).max(Float::compare).orElseThrow());
        assertEquals(6998.0F, lines.stream().map(vertex -> vertex.position().z).min(Float::compare).orElseThrow());

        assertTrue(ClientCommandHandler.runCommand("rhbmoutline"));
        assertEquals(Component.translatable("command.reinhardtshbm.outline.on"), Minecraft.getInstance().player.chat.getLast());
        assertTrue(ClientCommandHandler.runCommand("rhbmoutline"));
        assertEquals(Component.translatable("command.reinhardtshbm.outline.off"), Minecraft.getInstance().player.chat.getLast());
    }
}
