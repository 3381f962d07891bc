package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.DysonLauncherBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** On the client, the Dyson machines tick their effects (DysonClientEffects) and their renderer draws them. */
class DysonRenderersJobTest {
    @Test
    void eachDysonMachineTicksItsClientEffectsAndIsDrawnWhileWorking() {
        HostLauncher.start();
        Level client = Minecraft.getInstance().level;
        List<Block> blocks = List.of(HbmBlocks.DYSON_LAUNCHER.get(), HbmBlocks.DYSON_RECEIVER.get(), HbmBlocks.DYSON_CONVERTER_TU.get(),
                HbmBlocks.DYSON_CONVERTER_HE.get(), HbmBlocks.DYSON_CONVERTER_ANATMOGENESIS.get());
        for (int i = 0; i < blocks.size(); i++) {
            BlockPos pos = new BlockPos(9500 + 40 * i, 64, 0);
            BlockState state = blocks.get(i).defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.EAST);
            client.setBlockAndUpdate(pos, state);
            BlockEntity machine = client.getBlockEntity(pos);
            // What the server sends of a working machine.
            CompoundTag update = new CompoundTag();
            update.putBoolean("operating", true);
            update.putInt("swarmCount", 4);
            update.putBoolean("receiving", true);
            update.putInt("beamLength", 6);
            update.putBoolean("converting", true);
            machine.handleUpdateTag(update, HolderLookup.Provider.EMPTY);
            @SuppressWarnings("unchecked")
            var ticker = ((EntityBlock) state.getBlock()).getTicker(client, state, (BlockEntityType<BlockEntity>) machine.getType());
            for (int tick = 0; tick < 10; tick++) ticker.tick(client, pos, state, machine);
            BlockEntityRenderer<BlockEntity> renderer = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(machine);
            assertInstanceOf(DysonBlockEntityRenderer.class, renderer);
            renderer.render(machine, 0.5F, new PoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        DysonLauncherBlockEntity launcher = (DysonLauncherBlockEntity) client.getBlockEntity(new BlockPos(9500, 64, 0));
        // Ten ticks of spin-up at 0.75 more a tick: 0.75 + 1.5 + ... + 7.5.
        assertEquals(41.25F, launcher.clientRotation(1.0F), 1.0E-4F);
        AABB box = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(launcher).getRenderBoundingBox(launcher);
        assertEquals(9490.0, box.minX);
        assertEquals(81.1, box.maxY, 1.0E-9);
    }
}
