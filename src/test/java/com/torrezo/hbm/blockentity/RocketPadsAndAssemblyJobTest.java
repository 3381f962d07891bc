/*
 * Works the missile assembly and the lambda launchpad through their screens and checks which
 * launch pad a rocket's tooltip names. The static helpers assembly and fuelledPad set up ready
 * machines and are reused by RocketPadsAndAssemblyTest. open uses a block as the shared server
 * player so that the client screen can be read from Minecraft.getInstance().
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.render.RequiredLaunchPadClientTooltip;
import com.torrezo.hbm.client.screen.LambdaLaunchpadScreen;
import com.torrezo.hbm.client.screen.MissileAssemblyScreen;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.item.RequiredLaunchPadTooltip;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.network.MissileAssemblyControlPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.satellite.SatelliteSavedData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The missile assembly and the lambda launchpad (its satellite put into orbit) worked from their screens, and a rocket's launch pad tooltip. */
class RocketPadsAndAssemblyJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Stands the player one block south of the block and uses it with an empty hand, which opens
     * its screen.
     */
    private void open(BlockPos pos) {
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 1);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
    }

    /**
     * Slots 0 to 3 get a warhead, two fuselages, fins and a thruster. Slot 4 is where the built
     * missile ends up.
     */
    static MissileAssemblyMachineBlockEntity assembly(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.MACHINE_MISSILE_ASSEMBLY.get().defaultBlockState());
        MissileAssemblyMachineBlockEntity machine = (MissileAssemblyMachineBlockEntity) level.getBlockEntity(pos);
        machine.setItem(0, new ItemStack(HbmItems.MISSILE_WARHEAD_HE.get()));
        machine.setItem(1, new ItemStack(HbmItems.MISSILE_FUSELAGE.get(), 2));
        machine.setItem(2, new ItemStack(HbmItems.MISSILE_FINS.get()));
        machine.setItem(3, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        return machine;
    }

    static LambdaLaunchpadBlockEntity fuelledPad(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.LAUNCHPAD_LAMBDA.get().defaultBlockState());
        LambdaLaunchpadBlockEntity pad = (LambdaLaunchpadBlockEntity) level.getBlockEntity(pos);
        pad.setItem(LambdaLaunchpadBlockEntity.SLOT_ROCKET, new ItemStack(HbmItems.ROCKET_LAMBDA.get()));
        // Both fluids go into the one handler with no side: 16_000 each of gasoline_leaded and
        // peroxide. After one launch, tanks 0 and 1 each hold 8_000.
        for (String fuel : new String[] {"gasoline_leaded", "peroxide"}) {
            pad.fluidHandler(null).fill(HbmFluids.toNeoStack(HbmFluids.byName(fuel).orElseThrow(), 16_000), IFluidHandler.FluidAction.EXECUTE);
        }
        // After a launch the menu reports 90_000 of this 100_000.
        pad.applyPower(0L, 100_000L);
        return pad;
    }

    @Test
    void theMissileAssemblyBuildsAMissileWhenItsScreenAsksAndOnlyThen() {
        BlockPos pos = new BlockPos(13000, 64, 0);
        MissileAssemblyMachineBlockEntity machine = assembly(level, pos);
        player.containerMenu = null;
        // With no container menu open, the payload builds nothing and slot 4 stays empty.
        NetworkRegistry.deliver(new MissileAssemblyControlPayload(pos), player);
        assertTrue(machine.getItem(4).isEmpty());

        open(pos);
        MissileAssemblyScreen screen = assertInstanceOf(MissileAssemblyScreen.class, Minecraft.getInstance().screen);
        assertTrue(screen.getMenu().canConstruct());
        // The build button at 117, 18 on the centred 176 × 166 panel.
        screen.mouseClicked((screen.width - 176) / 2 + 117, (screen.height - 166) / 2 + 18, 0);

        RideableRocketData missile = RideableRocketData.read(machine.getItem(4));
        assertEquals(HbmItems.MISSILE_WARHEAD_HE.get(), missile.capsule().getItem());
        assertEquals(1, missile.stages().size());
        // A build takes one fuselage from the stack of two, and takes the whole warhead and
        // thruster.
        assertEquals(1, machine.getItem(1).getCount());
        assertTrue(machine.getItem(0).isEmpty() && machine.getItem(3).isEmpty());
    }

    @Test
    void aFuelledPoweredLambdaLaunchpadLaunchesFromItsScreen() {
        BlockPos pos = new BlockPos(13010, 64, 0);
        LambdaLaunchpadBlockEntity pad = fuelledPad(level, pos);
        ItemStack satellite = new ItemStack(HbmItems.SAT_MAPPER.get());
        // The frequency 13011 is the key the satellite record is looked up by after launch.
        satellite.set(LegacyItemComponents.FREQUENCY.get(), 13011);
        pad.setItem(LambdaLaunchpadBlockEntity.SLOT_SATELLITE, satellite);
        // The pad must first stand erect for ERECT_TIME server ticks; the menu checks erected()
        // before the click.
        for (int tick = 0; tick < LambdaLaunchpadBlockEntity.ERECT_TIME; tick++) level.getServer().tick();
        open(pos);
        LambdaLaunchpadScreen screen = assertInstanceOf(LambdaLaunchpadScreen.class, Minecraft.getInstance().screen);
        assertTrue(screen.getMenu().erected() && screen.getMenu().hasJetFuel() && screen.getMenu().hasOxidizer());
        // The launch button at 44, 71 on the 176 × 226 panel only starts the countdown; nothing is
        // launched yet.
        screen.mouseClicked((screen.width - 176) / 2 + 44, (screen.height - 226) / 2 + 71, 0);
        assertEquals(LambdaLaunchpadBlockEntity.COUNTDOWN, pad.countdown());

        // Once COUNTDOWN ticks pass, the rocket and satellite are gone and the satellite is
        // registered.
        for (int tick = 0; tick < LambdaLaunchpadBlockEntity.COUNTDOWN; tick++) level.getServer().tick();
        assertTrue(pad.getItem(LambdaLaunchpadBlockEntity.SLOT_ROCKET).isEmpty() && pad.getItem(LambdaLaunchpadBlockEntity.SLOT_SATELLITE).isEmpty());
        assertEquals(SatelliteSavedData.SatelliteKind.MAPPER, SatelliteSavedData.get(level).satellite(13011).orElseThrow().kind());
        // The launch took 16_000 - 8_000 = 8_000 from each tank and 100_000 - 90_000 = 10_000
        // energy.
        assertEquals(8_000, pad.tank(0).amount());
        assertEquals(8_000, pad.tank(1).amount());
        assertEquals(90_000, screen.getMenu().energy());
    }

    @Test
    void theRocketItemsShowTheirRequiredLaunchPad() {
        // The single-argument build with a bare capsule and no stages still gives a tooltip image.
        ItemStack rocket = CustomRocketItem.build(new RideableRocketData(new ItemStack(HbmItems.RP_C_20.get())));
        // ClientTooltipComponent.create turns the item's tooltip data into its client renderer,
        // here RequiredLaunchPadClientTooltip, 20 high.
        RequiredLaunchPadClientTooltip shown = assertInstanceOf(RequiredLaunchPadClientTooltip.class,
                ClientTooltipComponent.create(rocket.getItem().getTooltipImage(rocket).orElseThrow()));
        assertEquals(20, shown.getHeight());
        RequiredLaunchPadTooltip lambda = (RequiredLaunchPadTooltip) HbmItems.ROCKET_LAMBDA.get()
                .getTooltipImage(new ItemStack(HbmItems.ROCKET_LAMBDA.get())).orElseThrow();
        assertEquals(HbmItems.LAUNCHPAD_LAMBDA.get(), lambda.launchDevices().getFirst().getItem());
        assertEquals(HbmItems.LAUNCH_PAD_ROCKET.get(), ((RequiredLaunchPadTooltip) rocket.getItem().getTooltipImage(rocket).orElseThrow())
                .launchDevices().getFirst().getItem());
        // A bare ROCKET_CUSTOM stack with no plan gives no tooltip image at all.
        assertFalse(new ItemStack(HbmItems.ROCKET_CUSTOM.get()).getItem().getTooltipImage(new ItemStack(HbmItems.ROCKET_CUSTOM.get())).isPresent());
    }
}
