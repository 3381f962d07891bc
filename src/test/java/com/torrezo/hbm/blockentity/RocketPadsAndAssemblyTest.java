/*
 * Calls the missile assembly, a rocket plan and the lambda launchpad directly, without screens, to
 * check the rules behind the screen tests. The missile machine and fuelled pad come from the
 * helpers in RocketPadsAndAssemblyJobTest. These tests check slot limits, which parts a missile
 * needs, how a plan reads back and what its tooltip says, and which fuel, power and mode let the
 * lambda countdown start. The pad is ticked by calling its static tick method by hand, so each
 * step is counted exactly.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** What the missile assembly accepts and builds, how a rocket plan reads back, and when the lambda launchpad counts down. */
class RocketPadsAndAssemblyTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    @Test
    void partsGoOnlyWhereTheyBelongAndAMissileNeedsAFreeResultAndAThruster() {
        // Slot 0 refuses a fuselage, slot 2 takes fins, and result slot 4 takes no part.
        MissileAssemblyMachineBlockEntity machine = RocketPadsAndAssemblyJobTest.assembly(level, new BlockPos(13020, 64, 0));
        assertFalse(machine.canPlaceItem(0, new ItemStack(HbmItems.MISSILE_FUSELAGE.get())));
        assertTrue(machine.canPlaceItem(2, new ItemStack(HbmItems.MISSILE_FINS.get())));
        assertFalse(machine.canPlaceItem(4, new ItemStack(HbmItems.MISSILE_THRUSTER.get())));

        ItemStack thruster = machine.getItem(3);
        machine.setItem(3, ItemStack.EMPTY);
        // Without a thruster, constructMissile builds nothing.
        machine.constructMissile();
        assertTrue(machine.getItem(4).isEmpty());
        // Fins may be left out.
        machine.setItem(3, thruster);
        machine.setItem(2, ItemStack.EMPTY);
        machine.constructMissile();
        // The missile built without fins has an empty fins entry in its stage.
        assertTrue(RideableRocketData.read(machine.getItem(4)).stages().getFirst().fins().isEmpty());
        // A full result slot stops the next build.
        machine.setItem(0, new ItemStack(HbmItems.MISSILE_WARHEAD_HE.get()));
        machine.setItem(3, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        // Slot 4 still holds the earlier missile, so this build takes nothing and the new warhead
        // stays.
        machine.constructMissile();
        assertEquals(1, machine.getItem(0).getCount());
    }

    @Test
    void aRocketPlanReadsBackAndItsTooltipFlagsWhatIsWrong() {
        ItemStack capsule = new ItemStack(HbmItems.RP_C_20.get());
        // The two trailing numbers come back as a fuselage count of 3 and a thruster count of 2;
        // the fins are left empty.
        RideableRocketData plan = new RideableRocketData(capsule).addStage(new ItemStack(HbmItems.MISSILE_FUSELAGE.get(), 3),
                ItemStack.EMPTY, new ItemStack(HbmItems.MISSILE_THRUSTER.get(), 2), 3, 2);
        ItemStack rocket = CustomRocketItem.build(plan, true);
        RideableRocketData read = RideableRocketData.read(rocket);
        // validate holds for a plan with a capsule and one stage, and the true build flag shows up
        // in hasFuel.
        assertTrue(read.validate() && RideableRocketData.hasFuel(rocket));
        assertEquals(3, read.stages().getFirst().fuselageCount());
        assertEquals(2, read.stages().getFirst().thrusterCount());
        assertEquals(List.of("Payload: Crew Capsule", "Stages: 1", "Fueled"),
                tooltip(rocket));
        // A plan without stages still reads, but shows as invalid; a stack without a plan shows only that.
        assertEquals("Invalid rocket", tooltip(CustomRocketItem.build(new RideableRocketData(capsule))).getLast());
        assertEquals(List.of("Invalid rocket"), tooltip(new ItemStack(HbmItems.ROCKET_CUSTOM.get())));
    }

    /**
     * Collects the item's hover text with an empty tooltip context and the normal flag, as plain
     * strings, so whole lines can be compared.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void theLambdaCountdownWaitsForTheRocketFuelAndPowerAndAutomaticModeStartsIt() {
        BlockPos pos = new BlockPos(13030, 64, 0);
        LambdaLaunchpadBlockEntity pad = RocketPadsAndAssemblyJobTest.fuelledPad(level, pos);
        // Before the pad is erected, control(2) starts no countdown.
        pad.control(2);
        assertEquals(0, pad.countdown());
        for (int tick = 0; tick < LambdaLaunchpadBlockEntity.ERECT_TIME; tick++) LambdaLaunchpadBlockEntity.tick(level, pos, pad.getBlockState(), pad);
        // Tank 1 at one unit below FUEL_PER_LAUNCH is enough to block the start.
        pad.tank(1).setAmount(LambdaLaunchpadBlockEntity.FUEL_PER_LAUNCH - 1);
        pad.control(2);
        assertEquals(0, pad.countdown());
        pad.tank(1).setAmount(LambdaLaunchpadBlockEntity.FUEL_PER_LAUNCH);
        // With 0 as the second power argument, control(1) still starts nothing on the next tick.
        // Once ENERGY_PER_LAUNCH is put in the second argument, the following tick starts the full
        // COUNTDOWN.
        pad.applyPower(LambdaLaunchpadBlockEntity.ENERGY_CAPACITY, 0L);
        pad.control(1);
        LambdaLaunchpadBlockEntity.tick(level, pos, pad.getBlockState(), pad);
        assertEquals(0, pad.countdown());
        pad.applyPower(0L, LambdaLaunchpadBlockEntity.ENERGY_PER_LAUNCH);
        LambdaLaunchpadBlockEntity.tick(level, pos, pad.getBlockState(), pad);
        assertEquals(LambdaLaunchpadBlockEntity.COUNTDOWN, pad.countdown());
        // Taking the rocket away stops the countdown and lowers the pad.
        pad.setItem(LambdaLaunchpadBlockEntity.SLOT_ROCKET, ItemStack.EMPTY);
        LambdaLaunchpadBlockEntity.tick(level, pos, pad.getBlockState(), pad);
        assertEquals(0, pad.countdown());
        assertFalse(pad.erected());
    }
}
