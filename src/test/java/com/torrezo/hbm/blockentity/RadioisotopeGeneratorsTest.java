/*
 * Checks the grey RTG and the radiation generator, using the static place and tick helpers from
 * FluidProcessingMachinesTest. The tests check how much energy a consumer endpoint beside each
 * generator's connector has received. They also cover the RTG's heat cap and pellet depletion, and
 * screens that show values loaded into the radgen. The last test loads radgen lanes from saved
 * data to check slot rules, stalling on a full output and the depleted product.
 */
package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.FluidProcessingMachinesTest.place;
import static com.torrezo.hbm.blockentity.FluidProcessingMachinesTest.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.screen.RadGenScreen;
import com.torrezo.hbm.client.screen.RtgScreen;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.item.RtgDepletedPelletItem;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The RTG and the radiation generator make power that the network carries to a consumer. */
class RadioisotopeGeneratorsTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    @Test
    void theRtgsPelletHeatReachesAConsumerBesideIt() {
        // Each test has its own core position so its generator and consumer stay apart.
        BlockPos core = new BlockPos(1200, 64, 0);
        RtgMachineBlockEntity rtg = place(level, HbmBlocks.MACHINE_RTG_GREY.get(), core);
        rtg.setItem(0, new ItemStack(HbmItems.PELLET_RTG.get()));
        // Its connector east of it is a neighbour of the consumer.
        TestPowerBlocks.Endpoint consumer = TestPowerBlocks.endpoint(level, core.east(2), 0, 100_000);
        tick(level, 2);
        // 150 heat makes 750 a tick; the RTG gives what it made on the tick before.
        assertEquals(750, consumer.received);
        // One more tick adds another 750, so the total reaches 1,500.
        tick(level, 1);
        assertEquals(1500, consumer.received);
    }

    @Test
    void radgenBurnsWasteAndTheNetworkCarriesItsEnergy() {
        BlockPos core = new BlockPos(1300, 64, 0);
        RadgenMachineBlockEntity radgen = place(level, HbmBlocks.MACHINE_RADGEN.get(), core);
        // Two short waste; one tick should take one of them into a lane.
        radgen.setItem(0, new ItemStack(HbmItems.NUCLEAR_WASTE_SHORT.get(), 2));
        // Facing north, its connector lies four blocks south of the core, beside the consumer.
        TestPowerBlocks.Endpoint consumer = TestPowerBlocks.endpoint(level, core.south(5), 0, 100_000);
        tick(level, 1);
        assertTrue(radgen.radgenOn());
        // One of the two waste items was taken in that tick.
        assertEquals(1, radgen.getItem(0).getCount());
        // The radgen gives what it made on the same tick, with no other producer beside it.
        assertEquals(1500, consumer.received);
    }

    @Test
    void rtgHeatIsCappedPelletsDepleteAndItsScreenShowsTheHeat() {
        BlockPos core = new BlockPos(1220, 64, 0);
        RtgMachineBlockEntity rtg = place(level, HbmBlocks.MACHINE_RTG_GREY.get(), core);
        // Five pellets at 150 heat each would give 750 heat.
        for (int slot = 0; slot < 5; slot++) {
            rtg.setItem(slot, new ItemStack(HbmItems.PELLET_RTG.get()));
        }
        // The pellet in slot 4 is one damage point short of 72,000, so it runs out on the first
        // tick.
        rtg.getItem(4).setDamageValue(72_000 - 1);
        // 750 heat, capped at 600 while pellets decay: 3,000 energy.
        tick(level, 1);
        // Energy is five times heat here, as 150 heat made 750 in the first test, so the capped
        // 600 heat gives 3,000.
        assertEquals(3_000, rtg.menuData().get(0));
        assertEquals(600, rtg.menuData().get(4));
        // The spent pellet is replaced by a depleted pellet item tagged with the "pu238" variant.
        assertInstanceOf(RtgDepletedPelletItem.class, rtg.getItem(4).getItem());
        assertEquals("pu238", rtg.getItem(4).get(LegacyItemComponents.VARIANT.get()));

        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        player.setPos(1220, 64, 2);
        level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(core));
        RtgScreen screen = assertInstanceOf(RtgScreen.class, Minecraft.getInstance().screen);
        assertEquals(600, screen.getMenu().heat());
        assertEquals(3_000, screen.getMenu().energy());
        // Drawing the screen once with a fresh GuiGraphics, then closing it.
        screen.render(new GuiGraphics(), 0, 0, 0.0F);
        screen.onClose();
    }

    @Test
    void radgenScreenShowsEnergyAndOutputAboveWhatAShortHolds() {
        BlockPos core = new BlockPos(1340, 64, 0);
        RadgenMachineBlockEntity radgen = place(level, HbmBlocks.MACHINE_RADGEN.get(), core);
        // The keys ending in 0 set lane 0's duration and output, and the energy is stored
        // directly.
        CompoundTag saved = new CompoundTag();
        saved.putLong("energy", 70_000);
        saved.putInt("RadGenDuration0", 3_600);
        saved.putInt("RadGenProduction0", 40_000);
        // Loading the saved data, rather than ticking, sets values the screen then reads back.
        radgen.loadWithComponents(saved, HolderLookup.Provider.EMPTY);

        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        player.setPos(1340, 64, 2);
        level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(core));
        RadGenScreen screen = assertInstanceOf(RadGenScreen.class, Minecraft.getInstance().screen);
        assertEquals(70_000, screen.getMenu().energy());
        assertEquals(40_000, screen.getMenu().output());
        screen.onClose();
    }

    @Test
    void radgenSpreadsItsFuelStallsOnAFullOutputAndLeavesTheDepletedForm() {
        RadgenMachineBlockEntity radgen = place(level, HbmBlocks.MACHINE_RADGEN.get(), new BlockPos(1320, 64, 0));
        // A lane that is one tick from done, burning tiny short waste.
        CompoundTag saved = new CompoundTag();
        // Lane 2 is at 3,599 of 3,600, so the next tick finishes it, and its production is 150.
        saved.putInt("RadGenProgress2", 3_599);
        saved.putInt("RadGenDuration2", 3_600);
        saved.putInt("RadGenProduction2", 150);
        saved.put("RadGenProcessing2", new ItemStack(HbmItems.NUCLEAR_WASTE_SHORT_TINY.get()).save(HolderLookup.Provider.EMPTY));
        radgen.loadWithComponents(saved, HolderLookup.Provider.EMPTY);

        ItemStack waste = new ItemStack(HbmItems.NUCLEAR_WASTE_LONG.get());
        radgen.setItem(0, waste.copy());
        // Slot 0 already holds the waste and refuses another, slot 1 takes it, and output slot 12
        // refuses it.
        assertFalse(radgen.canPlaceItem(0, waste));
        assertTrue(radgen.canPlaceItem(1, waste));
        assertFalse(radgen.canPlaceItem(12, waste));
        // Lane 0's output slot holds something else, so its waste waits.
        radgen.setItem(12, new ItemStack(Items.DIAMOND));
        // Lane 0's waste in slot 0 stays at one, while lane 2 finishes that tick.
        tick(level, 1);
        assertEquals(1, radgen.getItem(0).getCount());
        // Lane outputs start at slot 12, so lane 2's depleted tiny waste lands in slot 14.
        assertTrue(radgen.getItem(14).is(HbmItems.NUCLEAR_WASTE_SHORT_DEPLETED_TINY.get()));
        // Finishing the lane resets its duration to 0.
        assertEquals(0, radgen.radgenDuration(2));
        // The RTTY power value reports 150, which is the finished lane's production.
        assertEquals("150", radgen.provideRttyValue("VAL:power"));
    }
}
