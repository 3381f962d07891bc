/*
 * Places a turbofan, an orrery and the ICF core preview, renders each through the dispatcher with
 * the client's real buffer source, and checks the renderer class. The turbofan and ICF cases check
 * exact render boxes. The orrery case flushes the lines batch and checks that vertices were
 * recorded. The turbofan's blade model must also have resolved.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.IcfStructBlock;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The turbofan's, the orrery's and the ICF preview's renderers draw placed block entities. */
class PowerMachineRenderersJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * Places the state, fetches its block entity, checks the class of the dispatcher's renderer
     * and renders the block entity once. The cast to T is unchecked, so the caller's type must
     * match what the block creates.
     */
    private <T extends BlockEntity> BlockEntityRenderer<T> renderPlaced(BlockState state, BlockPos pos, Class<?> rendererClass) {
        level.setBlockAndUpdate(pos, state);
        @SuppressWarnings("unchecked")
        T blockEntity = (T) level.getBlockEntity(pos);
        BlockEntityRenderer<T> renderer = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(blockEntity);
        assertInstanceOf(rendererClass, renderer);
        // The client's shared buffer source, so what is drawn can be flushed and read back by the
        // test.
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        renderer.render(blockEntity, 0.5F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        return renderer;
    }

    @Test
    void eachRendererDrawsItsPlacedBlockEntity() {
        BlockPos turbofan = new BlockPos(3500, 64, 0);
        BlockEntityRenderer<BlockEntity> fan = renderPlaced(HbmBlocks.MACHINE_TURBOFAN.get().defaultBlockState()
                .setValue(LargeMachineBlock.FACING, Direction.EAST), turbofan, TurbofanMachineBlockEntityRenderer.class);
        // Facing east from core (3500, 64, 0), the box reaches one block out on each side on x and
        // z plus the core's width, and three up.
        assertBox(new double[] {3499, 64, -1, 3502, 67, 2}, fan.getRenderBoundingBox(level.getBlockEntity(turbofan)));
        assertFalse(MachineModelRenderer.model(LegacyMachineBlockEntityRenderer.TURBOFAN_BLADES).missing());

        // The orrery draws each body's orbit as lines.
        Minecraft.getInstance().renderBuffers().drawn().clear();
        renderPlaced(HbmBlocks.ORRERY.get().defaultBlockState(), new BlockPos(3550, 64, 0), OrreryBlockEntityRenderer.class);
        // Flushing the lines batch moves the orrery's vertices into the drawn record that was
        // cleared above.
        Minecraft.getInstance().renderBuffers().bufferSource().endBatch(RenderType.lines());
        assertFalse(Minecraft.getInstance().renderBuffers().drawn().isEmpty());

        // The ICF preview took its geometry once the models were baked: its box is the 17 long
        // structure's, along x when the core faces south.
        BlockPos icf = new BlockPos(3600, 64, 0);
        BlockEntityRenderer<BlockEntity> preview = renderPlaced(HbmBlocks.STRUCT_ICF_CORE.get().defaultBlockState()
                .setValue(IcfStructBlock.FACING, Direction.SOUTH), icf, IcfStructBlockEntityRenderer.class);
        // From core x 3600, the box runs from 3600 - 8 = 3592 to 3600 + 9 = 3609, the 17-block
        // length; on z it runs from -2 to 3, and on y from 64 to 70.
        assertBox(new double[] {3592, 64, -2, 3609, 70, 3}, preview.getRenderBoundingBox(level.getBlockEntity(icf)));
    }

    private static void assertBox(double[] expected, AABB box) {
        // Compared within 1e-4.
        assertArrayEquals(expected, new double[] {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ}, 1.0E-4);
    }
}
