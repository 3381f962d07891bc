/*
 * For each of the four facings, places the alkylation unit and the radiation generator at fixed
 * cores and renders each with the renderer registered for its type. It then checks that each
 * footprint cell the block reports lies within the render box. Before that, it checks the renderer
 * classes and that neither machine's model is the missing model.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.AlkylationBlockEntity;
import com.torrezo.hbm.blockentity.RadgenMachineBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** The alkylation unit's and the radiation generator's renderers, as the client registered them. */
class MachineRenderersTest {
    /** Every cell of the machine's footprint, as placed with this facing, lies within its render box. */
    private static void assertCovers(LargeMachineBlock block, BlockPos core, Direction facing, AABB bounds) {
        // The block lists its own occupied cells for a core and facing, so the check follows the
        // block's footprint rather than a fixed shape.
        for (BlockPos cell : block.machineOccupiedPositions(core, facing)) {
            // Each cell is shrunk by 0.45 on every side to a 0.1-block cube at its center; a cell
            // at (1, 2, 3) becomes 1.45 to 1.55 on x, and so on for y and z. A box that only
            // touches the cell's face therefore does not count.
            assertTrue(bounds.intersects(new AABB(cell).inflate(-0.45)), facing + " " + cell);
        }
    }

    @Test
    void eachRendererIsRegisteredDrawsItsPlacedMachineAndBoundsItsFootprint() {
        ServerLevel level = HostLauncher.start().overworld();
        AlkylationBlockEntityRenderer alkylation = assertInstanceOf(AlkylationBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.ALKYLATION.get()));
        RadgenMachineBlockEntityRenderer radgen = assertInstanceOf(RadgenMachineBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.RADGEN_MACHINE.get()));
        assertFalse(Minecraft.getInstance().getModelManager().getModel(MachineModelRenderer.standalone("block/machine_alkylation")).missing());
        assertFalse(Minecraft.getInstance().getModelManager().getModel(LegacyMachineBlockEntityRenderer.RADGEN_MODEL).missing());

        // The two cores are 20 blocks apart on x.
        BlockPos alkylationCore = new BlockPos(1400, 64, 0);
        BlockPos radgenCore = new BlockPos(1420, 64, 0);
        for (Direction facing : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            // Each facing replaces the machine at the same core, so the block entity is fetched
            // again each time.
            level.setBlockAndUpdate(alkylationCore, HbmBlocks.MACHINE_ALKYLATION.get().defaultBlockState().setValue(LargeMachineBlock.FACING, facing));
            AlkylationBlockEntity unit = (AlkylationBlockEntity) level.getBlockEntity(alkylationCore);
            // Rendered at partial tick 0 with a null buffer source and zero light and overlay.
            alkylation.render(unit, 0.0F, new PoseStack(), null, 0, 0);
            assertCovers(HbmBlocks.MACHINE_ALKYLATION.get(), alkylationCore, facing, alkylation.getRenderBoundingBox(unit));

            level.setBlockAndUpdate(radgenCore, HbmBlocks.MACHINE_RADGEN.get().defaultBlockState().setValue(LargeMachineBlock.FACING, facing));
            RadgenMachineBlockEntity generator = (RadgenMachineBlockEntity) level.getBlockEntity(radgenCore);
            radgen.render(generator, 0.0F, new PoseStack(), null, 0, 0);
            assertCovers(HbmBlocks.MACHINE_RADGEN.get(), radgenCore, facing, radgen.getRenderBoundingBox(generator));
        }
    }
}
