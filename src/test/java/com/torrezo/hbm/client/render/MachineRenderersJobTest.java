/*
 * Places a radar and an autosaw in the overworld in their default states and renders each through
 * the renderer the dispatcher picks. It checks the renderer class and the exact render box of
 * each, and then that two of the shared legacy models resolved. Small helpers do the placing, the
 * rendering and the box comparison.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.AutosawMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The radar's and the autosaw's renderers are registered for their types and draw placed machines. */
class MachineRenderersJobTest {
    /**
     * Each test instance starts the host and takes its overworld.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * Rendered with a null buffer source at partial tick 0.5 and light 0xF000F0; the renderer is
     * returned for the class and box checks.
     */
    private <E extends BlockEntity> BlockEntityRenderer<E> renderPlaced(E blockEntity) {
        BlockEntityRenderer<E> renderer = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(blockEntity);
        renderer.render(blockEntity, 0.5F, new PoseStack(), null, 0xF000F0, 0);
        return renderer;
    }

    private static void assertBox(double[] expected, AABB box) {
        // Compared exactly, with no tolerance.
        assertArrayEquals(expected, new double[]{box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ});
    }

    private BlockEntity place(Block block, BlockPos pos) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        // The block entity that the placed block created at that spot.
        return level.getBlockEntity(pos);
    }

    @Test
    void eachRendererDrawsItsPlacedMachine() {
        BlockPos radarPos = new BlockPos(5200, 64, 0);
        RadarMachineBlockEntity radar = (RadarMachineBlockEntity) place(HbmBlocks.MACHINE_RADAR.get(), radarPos);
        RadarMachineBlockEntityRenderer radarRenderer = assertInstanceOf(RadarMachineBlockEntityRenderer.class, renderPlaced(radar));
        // From core x 5200 and z 0, the box reaches two blocks out on each side plus the core's
        // width (5198 to 5203 and -2 to 3), and four up from y 64.
        assertBox(new double[]{5198, 64, -2, 5203, 68, 3}, radarRenderer.getRenderBoundingBox(radar));

        BlockPos sawPos = new BlockPos(5220, 64, 0);
        AutosawMachineBlockEntity saw = (AutosawMachineBlockEntity) place(HbmBlocks.MACHINE_AUTOSAW.get(), sawPos);
        AutosawMachineBlockEntityRenderer sawRenderer = assertInstanceOf(AutosawMachineBlockEntityRenderer.class, renderPlaced(saw));
        // Three blocks out on each side, giving 5217 to 5224 and -3 to 4, and three up.
        assertBox(new double[]{5217, 64, -3, 5224, 67, 4}, sawRenderer.getRenderBoundingBox(saw));
        // The placeholder models the renderers draw were registered and found.
        assertFalse(MachineModelRenderer.model(LegacyMachineBlockEntityRenderer.RADAR_DISH).missing());
        assertFalse(MachineModelRenderer.model(LegacyMachineBlockEntityRenderer.AUTOSAW_BLADE).missing());
    }
}
