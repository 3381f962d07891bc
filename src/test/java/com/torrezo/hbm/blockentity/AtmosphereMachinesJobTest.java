package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrezo.hbm.atmosphere.AtmosphereComposition;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/** The atmosphere editor, compressor and emitter change the level's atmosphere as they run. */
class AtmosphereMachinesJobTest {
    static double pressureOf(ServerLevel level, String gas) {
        HbmFluidDefinition fluid = HbmFluids.byName(gas).orElseThrow();
        return CelestialEnvironmentSavedData.atmosphere(level).entries().stream()
                .filter(entry -> entry.fluid() == fluid).mapToDouble(AtmosphereComposition.Entry::pressure).sum();
    }

    static void ticks(ServerLevel level, int count) {
        for (int tick = 0; tick < count; tick++) {
            level.getServer().tick();
        }
    }

    /** Places the machine facing south, its dummies too, and hands back its block entity. */
    static <T> T place(ServerLevel level, Block block, BlockPos core, Class<T> type) {
        var state = block.defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.SOUTH);
        level.setBlockAndUpdate(core, state);
        block.setPlacedBy(level, core, state, null, ItemStack.EMPTY);
        return type.cast(level.getBlockEntity(core));
    }

    static ItemStack identifier(String gas) {
        return FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName(gas).orElseThrow());
    }

    @Test
    void theEditorCompressorAndEmitterChangeTheAtmosphere() {
        ServerLevel level = HostLauncher.start().overworld();
        double earthAir = pressureOf(level, "earthair");

        // An identifier sets the editor's gas and a bare hand switches it on: it lets out 10^10 mB
        // of nitrogen (a hundredth of an atmosphere) every fifth tick, and takes as much back once
        // switched to consuming.
        BlockPos editorPos = new BlockPos(8100, 64, 0);
        AtmosphereEditorBlockEntity editor = place(level, HbmBlocks.ATMOSPHERE_EDITOR.get(), editorPos,
                AtmosphereEditorBlockEntity.class);
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        level.getBlockState(editorPos).useItemOn(identifier("nitrogen"), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(editorPos));
        level.getBlockState(editorPos).useWithoutItem(level, player, new BlockHitResult(editorPos));
        ticks(level, 5);
        assertEquals(0.01, pressureOf(level, "nitrogen"), 1e-9);
        editor.toggleOn();

        // Powered through its front port, the compressor draws 200 mB a tick of the gas its identifier chose.
        BlockPos vent = new BlockPos(8120, 64, 0);
        AtmosphericCompressorBlockEntity compressor = place(level, HbmBlocks.MACHINE_ATMO_VENT.get(), vent,
                AtmosphericCompressorBlockEntity.class);
        level.getBlockState(vent).useItemOn(identifier("nitrogen"), level, player, InteractionHand.MAIN_HAND, new BlockHitResult(vent));
        TestPowerBlocks.endpoint(level, vent.south(), 1_000_000, 0);
        ticks(level, 3);
        assertEquals("nitrogen", compressor.tank().type().name());
        assertEquals(600, compressor.tank().amount());
        assertEquals(0.01 - 600 / CelestialEnvironmentSavedData.MILLIBUCKETS_PER_ATMOSPHERE, pressureOf(level, "nitrogen"), 1e-15);
        assertEquals(earthAir, pressureOf(level, "earthair"), 1e-15);
        editor.toggleEmission();
        editor.toggleOn();
        ticks(level, 5);
        editor.toggleOn();
        assertEquals(0, pressureOf(level, "nitrogen"), 1e-9);

        // The emitter, filled with nitrogen at a port and powered, lets half its tank out a tick.
        BlockPos emitterCore = new BlockPos(8140, 64, 0);
        AtmosphericEmitterBlockEntity emitter = place(level, HbmBlocks.MACHINE_ATMO_EMITTER.get(), emitterCore,
                AtmosphericEmitterBlockEntity.class);
        TestPowerBlocks.endpoint(level, emitterCore.south(), 1_000_000, 0);
        IFluidHandler port = level.getCapability(Capabilities.FluidHandler.BLOCK, emitterCore, Direction.SOUTH);
        double nitrogen = pressureOf(level, "nitrogen");
        assertEquals(1_000, port.fill(HbmFluids.toNeoStack(HbmFluids.byName("nitrogen").orElseThrow(), 1_000),
                IFluidHandler.FluidAction.EXECUTE));
        ticks(level, 1);
        assertEquals(500, emitter.tank().amount());
        assertEquals(nitrogen + 500 / CelestialEnvironmentSavedData.MILLIBUCKETS_PER_ATMOSPHERE, pressureOf(level, "nitrogen"), 1e-15);
        // The shared level gets its default air back, without machines that would change it.
        for (BlockPos pos : new BlockPos[]{vent, vent.south(), emitterCore, emitterCore.south()}) {
            level.removeBlock(pos, false);
        }
        CelestialEnvironmentSavedData.clearOverrides(level);
    }
}
