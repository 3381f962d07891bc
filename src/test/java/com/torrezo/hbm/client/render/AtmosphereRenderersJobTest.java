/*
 * Checks the atmosphere tower, vent and emitter in the client level. Their renderers come from the
 * registered block entity renderer map and must draw the placed machines without failing, and the
 * tower's render bounding box is checked. The client copy of the emitter is loaded with an update
 * tag of power and nitrogen, then ticked once to emit a plume particle and left to let it expire.
 * The test also confirms that each machine's standalone model loads.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.AtmoTowerBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** The atmosphere machines' renderers and the emitter's plume, as the client registered them. */
class AtmosphereRenderersJobTest {
    /**
     * Flattens a box into min x, y, z followed by max x, y, z, for a single array comparison.
     */
    private static double[] corners(AABB box) {
        return new double[]{box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ};
    }

    @Test
    void theRenderersDrawPlacedMachinesAndTheEmitterSendsUpItsPlume() {
        HostLauncher.start();
        ClientLevel level = Minecraft.getInstance().level;
        BlockPos tower = new BlockPos(8200, 64, 0);
        BlockPos vent = new BlockPos(8210, 64, 0);
        BlockPos emitter = new BlockPos(8220, 64, 0);
        level.setBlockAndUpdate(tower, HbmBlocks.MACHINE_ATMO_TOWER.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.EAST));
        level.setBlockAndUpdate(vent, HbmBlocks.MACHINE_ATMO_VENT.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.WEST));
        BlockState emitterState = HbmBlocks.MACHINE_ATMO_EMITTER.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.SOUTH);
        level.setBlockAndUpdate(emitter, emitterState);

        AtmoTowerBlockEntityRenderer towerRenderer = assertInstanceOf(AtmoTowerBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.ATMO_TOWER.get()));
        AtmoTowerBlockEntity placedTower = (AtmoTowerBlockEntity) level.getBlockEntity(tower);
        // The null buffer source and zero light and overlay suffice here; the call only has to
        // complete.
        towerRenderer.render(placedTower, 0.5F, new PoseStack(), null, 0, 0);
        // The tower facing east at 8200, 64, 0 is boxed from x 8199 to 8202, y 64 to 74 and z -1
        // to 2.
        assertArrayEquals(new double[]{8199, 64, -1, 8202, 74, 2}, corners(towerRenderer.getRenderBoundingBox(placedTower)));
        AtmosphericCompressorBlockEntityRenderer ventRenderer = assertInstanceOf(AtmosphericCompressorBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.ATMOSPHERIC_COMPRESSOR.get()));
        ventRenderer.render((AtmosphericCompressorBlockEntity) level.getBlockEntity(vent), 0.5F, new PoseStack(), null, 0, 0);

        // The client copy of a powered emitter holding nitrogen spins its fan and sends up one
        // plume particle a tick, which dies within 150 ticks.
        AtmosphericEmitterBlockEntity placedEmitter = (AtmosphericEmitterBlockEntity) level.getBlockEntity(emitter);
        // Built like a server update: the power and the saved tank go into the tag the client copy
        // loads.
        CompoundTag update = new CompoundTag();
        update.putLong("power", 10_000L);
        placedEmitter.tank().fill(HbmFluids.byName("nitrogen").orElseThrow(), 1_000, false);
        update.put("tank", placedEmitter.tank().save());
        placedEmitter.loadWithComponents(update, null);
        // countParticles returns text, so it is parsed to compare the counts.
        String before = Minecraft.getInstance().particleEngine.countParticles();
        // A single tick of the loaded emitter adds exactly one particle.
        AtmosphericEmitterBlockEntity.tick(level, emitter, emitterState, placedEmitter);
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(Minecraft.getInstance().particleEngine.countParticles()));
        AtmosphericEmitterBlockEntityRenderer emitterRenderer = assertInstanceOf(AtmosphericEmitterBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.ATMOSPHERIC_EMITTER.get()));
        emitterRenderer.render(placedEmitter, 0.5F, new PoseStack(), null, 0, 0);
        // One tick has turned the fan to 45 at a partial tick of 1.0.
        assertEquals(45.0F, placedEmitter.fan(1.0F));
        // After 150 particle ticks no particle of any kind remains, so the plume has died by then.
        for (int tick = 0; tick < 150; tick++) {
            Minecraft.getInstance().particleEngine.tick();
        }
        assertEquals("0", Minecraft.getInstance().particleEngine.countParticles());
        // The standalone model of each machine must resolve to a model that is not missing.
        for (String model : new String[]{"machine_atmo_tower_world", "machine_atmo_vent_fan", "machine_atmo_emitter_base"}) {
            assertFalse(MachineModelRenderer.model(MachineModelRenderer.standalone("block/" + model)).missing(), model);
        }
    }
}
