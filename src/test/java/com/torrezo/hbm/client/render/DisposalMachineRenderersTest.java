/*
 * Places the annihilator and the orbus at fixed positions and facings and renders each through the
 * renderer the client registered for its block entity type. It then checks each render bounding
 * box against exact corners. Last, it checks that the three models these renderers use were loaded
 * rather than missing.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** The annihilator's and the orbus's renderers, as the client registers them. */
class DisposalMachineRenderersTest {
    /**
     * Flattens a box into min corners then max corners, so a whole box compares in one array
     * assertion.
     */
    private static double[] corners(AABB box) {
        return new double[]{box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ};
    }

    @Test
    void eachRendererDrawsItsPlacedMachineWithinTheMachinesFootprint() {
        ServerLevel level = HostLauncher.start().overworld();
        BlockPos annihilatorCore = new BlockPos(4500, 64, 0);
        // The facing decides which way the machine's reach runs in the box checked below.
        level.setBlockAndUpdate(annihilatorCore, HbmBlocks.MACHINE_ANNIHILATOR.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.EAST));
        AnnihilatorMachineBlockEntityRenderer annihilator = assertInstanceOf(AnnihilatorMachineBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.ANNIHILATOR_MACHINE.get()));
        AnnihilatorMachineBlockEntity placedAnnihilator = (AnnihilatorMachineBlockEntity) level.getBlockEntity(annihilatorCore);
        // Rendered with a null buffer source and zero light and overlay, and the call must return
        // without throwing. In the box below, from core x 4500: 4500 - 3 = 4497 and 4500 + 5 + 1 =
        // 4506, the extra block being the core's own width. On z it runs from -2 to 0 + 2 + 1 = 3,
        // and on y from 64 to 64 + 9.
        annihilator.render(placedAnnihilator, 0.5F, new PoseStack(), null, 0, 0);
        // Facing east, it reaches five blocks forward (east), three back, two to each side, nine up.
        assertArrayEquals(new double[]{4497, 64, -2, 4506, 73, 3}, corners(annihilator.getRenderBoundingBox(placedAnnihilator)));

        BlockPos orbusCore = new BlockPos(4520, 64, 0);
        level.setBlockAndUpdate(orbusCore, HbmBlocks.MACHINE_ORBUS.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.NORTH));
        OrbusMachineBlockEntityRenderer orbus = assertInstanceOf(OrbusMachineBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.ORBUS_MACHINE.get()));
        OrbusMachineBlockEntity placedOrbus = (OrbusMachineBlockEntity) level.getBlockEntity(orbusCore);
        // Fills the orbus's tank with 128000 of water before rendering, so the render sees a tank
        // that is not empty.
        placedOrbus.tank().fill(HbmFluids.byName("water").orElseThrow(), 128_000, false);
        orbus.render(placedOrbus, 0.5F, new PoseStack(), null, 0, 0);
        // Facing north from core (4520, 64, 0), the box spans two blocks on x and on z from the
        // core's corner. On y it runs from one block below the core to six above it (63 to 70).
        assertArrayEquals(new double[]{4520, 63, 0, 4522, 70, 2}, corners(orbus.getRenderBoundingBox(placedOrbus)));

        // Each model key must resolve to a loaded model, and a failure names the key.
        for (var model : new ModelResourceLocation[]{LegacyMachineBlockEntityRenderer.ANNIHILATOR_MODEL,
                LegacyMachineBlockEntityRenderer.ORBUS_MODEL, LegacyMachineBlockEntityRenderer.ORBUS_FLUID_MODEL}) {
            assertFalse(MachineModelRenderer.model(model).missing(), model.toString());
        }
    }
}
