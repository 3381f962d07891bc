/*
 * Runs the start's Create and Create Big Cannons common-setup steps under test. Each test marks
 * the mod loaded with the loaded-mods system property, adds the same conditional listener to a
 * fresh EventBus, posts FMLCommonSetupEvent and runs its enqueued work. The test then checks what
 * the steps installed: Create's contraption movement check, its boiler heat for the oil heater,
 * and the mustard-gas fluid-shell hit effect. A finally block clears the property even if setup
 * throws.
 */
package com.torrezo.hbm.integration.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.BlockMovementChecks;
import com.simibubi.create.content.fluids.tank.BoilerHeaters;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.integration.createbigcannons.HbmCreateBigCannonsCompat;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidBlob;

/** With Create marked loaded, the start's Create steps run at common setup. */
class CreateCompatTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    @Test
    void withCreateLoadedItsStepsRunAtSetup() {
        // The heater is placed before Create is marked loaded and is used again after setup.
        BlockPos heaterPos = new BlockPos(19600, 64, 0);
        level.setBlockAndUpdate(heaterPos, HbmBlocks.HEATER_OILBURNER.get().defaultBlockState());
        // This confirms Create is not loaded without the property, so the if below depends only on
        // what the test sets.
        assertFalse(ModList.get().isLoaded("create"));
        System.setProperty(ModList.LOADED_MODS_PROPERTY, "create");
        try {
            // The Create listener as the start attaches it, only when ModList reports Create.
            EventBus modBus = new EventBus();
            if (ModList.get().isLoaded("create")) {
                modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
                    HbmCreateMultiblockCompat.install();
                    HbmCreateBoilerCompat.install();
                }));
            }
            // Posting only queues the install work, so runEnqueuedWork is needed to run it.
            modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        } finally {
            System.clearProperty(ModList.LOADED_MODS_PROPERTY);
        }

        // A contraption may not move a cell of a large machine, and other blocks are left to Create.
        BlockPos machine = new BlockPos(19610, 64, 0);
        level.setBlockAndUpdate(machine, HbmBlocks.MACHINE_FLUIDTANK.get().defaultBlockState());
        // The fluid tank counts as a large-machine cell, so movement is refused. Stone placed in
        // the same spot is allowed, so the same check is left to Create for other blocks.
        assertFalse(BlockMovementChecks.isMovementAllowed(level.getBlockState(machine), level, machine));
        level.setBlockAndUpdate(machine, Blocks.STONE.defaultBlockState());
        assertTrue(BlockMovementChecks.isMovementAllowed(level.getBlockState(machine), level, machine));

        // A cold heater gives the boiler nothing; a lit one that has heat gives it one active level.
        HeaterBlockEntity heater = (HeaterBlockEntity) level.getBlockEntity(heaterPos);
        // With an empty tank the heater gives the boiler -1, meaning no heat.
        assertEquals(-1.0F, BoilerHeaters.getActiveHeat(level, heaterPos, level.getBlockState(heaterPos)));
        // 1000 oil lights the heater, and one tick gives it heat, so the boiler reads 1.0.
        heater.tank().setType(HbmFluids.byName("oil").orElseThrow());
        heater.tank().setAmount(1000);
        assertTrue(heater.isOn());
        HeaterBlockEntity.tick(level, heaterPos, level.getBlockState(heaterPos), heater);
        assertEquals(1.0F, BoilerHeaters.getActiveHeat(level, heaterPos, level.getBlockState(heaterPos)));
    }

    @Test
    void withCreateBigCannonsLoadedItsSetupGivesMustardGasShellsTheirEffect() {
        System.setProperty(ModList.LOADED_MODS_PROPERTY, "createbigcannons");
        try {
            // The Create Big Cannons listener as the start attaches it.
            EventBus modBus = new EventBus();
            if (ModList.get().isLoaded("createbigcannons")) {
                modBus.addListener((FMLCommonSetupEvent event) ->
                        event.enqueueWork(HbmCreateBigCannonsCompat::registerMustardGasFluidShellEffects));
            }
            modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        } finally {
            System.clearProperty(ModList.LOADED_MODS_PROPERTY);
        }
        // The spider is created but never added to the level, so only the hit effect changes its
        // health.
        CaveSpider spider = EntityType.CAVE_SPIDER.create(level);
        FluidBlob.hitEntity(new FluidStack(HbmFluids.toNeoFluid(HbmFluids.byName("mustard_gas").orElseThrow()), 100), spider);
        // A single hit with 100 of mustard gas must take exactly BURST_DAMAGE from full health.
        assertEquals(spider.getMaxHealth() - HbmCreateBigCannonsCompat.BURST_DAMAGE, spider.getHealth());
    }
}
