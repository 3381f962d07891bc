package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.screen.TurbofanScreen;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

/** The turbofan and the solar panel power a consumer, the algae film makes oxygen in orbit, the radiator makes water. */
public class PowerMachinesJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    /** Puts the block as its item would: the core, then its dummies. */
    public static <T extends BlockEntity> T place(Level level, Block block, BlockPos core, Direction facing) {
        BlockState state = block.defaultBlockState().setValue(LargeMachineBlock.FACING, facing);
        level.setBlockAndUpdate(core, state);
        block.setPlacedBy(level, core, state, null, ItemStack.EMPTY);
        @SuppressWarnings("unchecked")
        T placed = (T) level.getBlockEntity(core);
        return placed;
    }

    static IFluidHandler handler(Level level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
    }

    static FluidStack stack(String fluid, int amount) {
        return HbmFluids.toNeoStack(HbmFluids.byName(fluid).orElseThrow(), amount);
    }

    @Test
    void theTurbofanBurnsKeroseneIntoPowerThatReachesAConsumerAtItsPort() {
        BlockPos core = new BlockPos(3000, 64, 0);
        TurbofanMachineBlockEntity turbofan = place(level, HbmBlocks.MACHINE_TURBOFAN.get(), core, Direction.SOUTH);
        level.tick();
        // Kerosene is the fuel it sets itself; fuel goes in at the dummy between the core and a port.
        assertEquals(1000, handler(level, core.offset(0, 0, 1), Direction.SOUTH).fill(stack("kerosene", 1000), FluidAction.EXECUTE));
        // The consumer touches the port two blocks south of the core.
        TestPowerBlocks.Endpoint consumer = TestPowerBlocks.endpoint(level, core.offset(0, 0, 3), 0, 5_000);
        level.tick();
        assertEquals(999, turbofan.tank(TurbofanMachineBlockEntity.FUEL_TANK).amount());
        // It gives what it made on the same tick, with no other producer beside it.
        assertEquals(1000, consumer.received);
        assertEquals(0, turbofan.getAvailableOutput());

        // Its screen, opened from any of its filler cells, shows what the menu syncs.
        Minecraft.getInstance().serverPlayer.setPos(3000, 64, 2);
        for (int cell = 0; cell < 27; cell++) {
            if (cell == 4) {
                continue;
            }
            BlockPos dummy = core.offset(cell % 3 - 1, cell / 9, cell / 3 % 3 - 1);
            level.getBlockState(dummy).useWithoutItem(level, Minecraft.getInstance().serverPlayer, new BlockHitResult(dummy));
            TurbofanScreen screen = assertInstanceOf(TurbofanScreen.class, Minecraft.getInstance().screen);
            assertEquals(999, screen.getMenu().fuelAmount());
            screen.onClose();
        }
    }

    @Test
    void theSolarPanelGivesSunlightToItsNetwork() {
        BlockPos pos = new BlockPos(3100, 64, 0);
        SolarPanelBlockEntity panel = place(level, HbmBlocks.SOLAR_PANEL.get(), pos, Direction.NORTH);
        TestPowerBlocks.Endpoint consumer = TestPowerBlocks.endpoint(level, pos.relative(Direction.EAST, 2), 0, 10_000);
        level.tick();
        // Full sky light (15) at the home planet's distance: ceil(4 × 25 × 1.0) a tick.
        assertEquals(100, consumer.received);
        assertEquals(0, panel.power());
    }

    @Test
    void theAlgaeFilmTurnsCarbonDioxideIntoOxygenInOrbit() {
        ServerLevel orbit = level.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("orbit")));
        BlockPos pos = new BlockPos(3200, 64, 0);
        AlgaeFilmBlockEntity film = place(orbit, HbmBlocks.ALGAE_FILM.get(), pos, Direction.NORTH);
        orbit.tick();
        assertEquals(100, handler(orbit, pos, Direction.EAST).fill(stack("carbondioxide", 100), FluidAction.EXECUTE));
        for (int tick = 0; tick < 40; tick++) {
            orbit.tick();
        }
        assertTrue(film.canOperate());
        int made = film.oxygenTank().amount();
        assertTrue(made > 0);
        assertEquals(100 - made, film.carbonDioxideTank().amount());
        assertEquals(made, handler(orbit, pos, Direction.WEST).drain(stack("oxygen", made), FluidAction.EXECUTE).getAmount());
    }

    @Test
    void theRadiatorTurnsSpentSteamIntoWater() {
        BlockPos core = new BlockPos(3300, 64, 0);
        RadiatorBlockEntity radiator = place(level, HbmBlocks.RADIATOR.get(), core, Direction.SOUTH);
        // Facing south, its ports are the four corners east and west of the core, facing north.
        IFluidHandler port = handler(level, core.east().above(), Direction.NORTH);
        assertEquals(300, port.fill(stack("spentsteam", 300), FluidAction.EXECUTE));
        level.tick();
        assertEquals(0, radiator.inputTank().amount());
        assertEquals(300, radiator.throughput());
        assertEquals(300, handler(level, core.west().below(), null).drain(stack("water", 1000), FluidAction.EXECUTE).getAmount());
    }
}
