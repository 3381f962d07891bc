/*
 * Drives the Dyson machines' client-side block entities the way update packets do. The first test
 * hands each of five machine kinds a tag that marks it as working, runs its client ticker ten
 * times and renders it, then checks the launcher's spin and render box. The second builds a
 * launcher and a receiver on the server and lets server ticks carry their state to the client
 * copies. It then counts the beam vertices the receiver's renderer emits before and after its chip
 * is taken out. The vertices are counted from the render buffers' record of drawn vertices,
 * flushed one render type at a time.
 */
package com.torrezo.hbm.client.render;

import static com.torrezo.hbm.blockentity.DysonSwarmJobTest.chip;
import static com.torrezo.hbm.blockentity.PowerMachinesJobTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.DysonLauncherBlockEntity;
import com.torrezo.hbm.blockentity.DysonReceiverBlockEntity;
import com.torrezo.hbm.dyson.DysonSwarmSavedData;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/**
 * On the client, the Dyson machines tick their effects (DysonClientEffects) and their renderer draws them, from
 * the state that the server's update packets bring.
 */
class DysonRenderersJobTest {
    @Test
    void eachDysonMachineTicksItsClientEffectsAndIsDrawnWhileWorking() {
        // Starting the host gives the client its own level, separate from the server's overworld;
        // in this test the machines live only in the client level.
        HostLauncher.start();
        Level client = Minecraft.getInstance().level;
        List<Block> blocks = List.of(HbmBlocks.DYSON_LAUNCHER.get(), HbmBlocks.DYSON_RECEIVER.get(), HbmBlocks.DYSON_CONVERTER_TU.get(),
                HbmBlocks.DYSON_CONVERTER_HE.get(), HbmBlocks.DYSON_CONVERTER_ANATMOGENESIS.get());
        for (int i = 0; i < blocks.size(); i++) {
            // Forty blocks apart on x, so each machine gets its own spot; the launcher comes
            // first, at x 9500.
            BlockPos pos = new BlockPos(9500 + 40 * i, 64, 0);
            BlockState state = blocks.get(i).defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.EAST);
            client.setBlockAndUpdate(pos, state);
            BlockEntity machine = client.getBlockEntity(pos);
            // What the server sends of a working machine.
            CompoundTag update = new CompoundTag();
            // The same tag goes to every machine whatever its kind, so it carries the flags of all
            // of them.
            update.putBoolean("operating", true);
            update.putInt("swarmCount", 4);
            update.putBoolean("receiving", true);
            update.putInt("beamLength", 6);
            update.putBoolean("converting", true);
            // Applied the way a client applies an update packet, with an empty registry lookup.
            machine.handleUpdateTag(update, HolderLookup.Provider.EMPTY);
            @SuppressWarnings("unchecked")
            var ticker = ((EntityBlock) state.getBlock()).getTicker(client, state, (BlockEntityType<BlockEntity>) machine.getType());
            for (int tick = 0; tick < 10; tick++) ticker.tick(client, pos, state, machine);
            BlockEntityRenderer<BlockEntity> renderer = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(machine);
            // For each of the five block kinds, dispatch must land on the Dyson renderer.
            assertInstanceOf(DysonBlockEntityRenderer.class, renderer);
            renderer.render(machine, 0.5F, new PoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        // The launcher's client copy from i = 0. Its ten spin increments sum to 0.75 × 55 = 41.25.
        DysonLauncherBlockEntity launcher = (DysonLauncherBlockEntity) client.getBlockEntity(new BlockPos(9500, 64, 0));
        // Ten ticks of spin-up at 0.75 more a tick: 0.75 + 1.5 + ... + 7.5.
        assertEquals(41.25F, launcher.clientRotation(1.0F), 1.0E-4F);
        AABB box = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(launcher).getRenderBoundingBox(launcher);
        // Ten blocks west of the core at x 9500.
        assertEquals(9490.0, box.minX);
        // Compared within 1e-9, because 81.1 is not exact in binary.
        assertEquals(81.1, box.maxY, 1.0E-9);
    }

    @Test
    void theClientCopiesFollowTheUpdatePacketsOfAStartedLauncherAndAStoppedReceiver() {
        ServerLevel server = HostLauncher.start().overworld();
        Level client = Minecraft.getInstance().level;
        // Launches swarm 9701 on the server with the figure 90; the chips below carry the same
        // 9701.
        DysonSwarmSavedData.get(server).launch(9701, 90);
        BlockPos launcherPos = new BlockPos(9700, 64, 7000);
        // Forty blocks east of the launcher; both machines face south.
        BlockPos receiverPos = new BlockPos(9740, 64, 7000);
        DysonLauncherBlockEntity launcher = place(server, HbmBlocks.DYSON_LAUNCHER.get(), launcherPos, Direction.SOUTH);
        DysonReceiverBlockEntity receiver = place(server, HbmBlocks.DYSON_RECEIVER.get(), receiverPos, Direction.SOUTH);
        // A test power endpoint two blocks south of the launcher, created with the value
        // 1_000_000_000.
        TestPowerBlocks.endpoint(server, launcherPos.offset(0, 0, 2), 1_000_000_000L, 0);
        // The chip goes in by hand, which sends the idle launcher to the client first.
        server.getBlockState(launcherPos).useItemOn(chip(9701), server, Minecraft.getInstance().serverPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(launcherPos));
        // Six swarm members go into the launcher's slot 0, and a matching chip goes into the
        // receiver.
        launcher.setItem(0, new ItemStack(HbmItems.SWARM_MEMBER.get(), 6));
        receiver.setItem(0, chip(9701));
        // Five server ticks carry the changed state to the client copies.
        for (int tick = 0; tick < 5; tick++) server.tick();

        DysonLauncherBlockEntity launcherCopy = (DysonLauncherBlockEntity) client.getBlockEntity(launcherPos);
        // The client copy is ticked by hand. Reaching 41.25 after ten ticks, as in the first test,
        // shows it arrived operating.
        for (int tick = 0; tick < 10; tick++) DysonLauncherBlockEntity.tick(client, launcherPos, launcherCopy.getBlockState(), launcherCopy);
        assertEquals(41.25F, launcherCopy.clientRotation(1.0F), 1.0E-4F);
        // The receiver's client copy, used whatever its class. The 512 below is 64 segments × 2
        // quads × 4 vertices.
        BlockEntity receiverCopy = client.getBlockEntity(receiverPos);
        // A free 32-block beam: 64 half-block segments of two quads.
        assertEquals(512, beamVertices(receiverCopy));
        // The chip is taken out on the server, and after five more ticks the client copy must draw
        // no beam.
        receiver.removeItem(0, 1);
        for (int tick = 0; tick < 5; tick++) server.tick();
        assertEquals(0, beamVertices(receiverCopy));
    }

    /** The orange beam's vertices in what the machine's renderer draws of it. */
    private static long beamVertices(BlockEntity machine) {
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        List<RenderBuffers.Vertex> drawn = Minecraft.getInstance().renderBuffers().drawn();
        // The buffers are shared, so the lightning batch is flushed and the record cleared before
        // rendering; otherwise vertices from earlier renders would be counted.
        buffers.endBatch(RenderType.lightning());
        drawn.clear();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(machine).render(machine, 0.5F, new PoseStack(), buffers,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        // Flushing again moves this render's lightning vertices into the drawn record.
        buffers.endBatch(RenderType.lightning());
        // The beam's vertices are told apart as those with full red and translucent alpha.
        return drawn.stream().filter(vertex -> vertex.color()[0] == 1.0F && vertex.color()[3] < 1.0F).count();
    }
}
