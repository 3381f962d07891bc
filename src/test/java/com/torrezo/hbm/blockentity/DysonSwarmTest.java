/*
 * Checks edge rules of the Dyson swarm and of the blocks around it: launches with a zero frequency
 * or zero members, per-tick consumer counts, and reloading the saved data. It also covers each
 * converter's intake cell and limits, the receiver's beam against a block, and the launcher's slot
 * cap, chip and Fato handling. The swarm test runs on a server of its own. The others share the
 * overworld at x 9600 to 9800 and use the frequency chip helper from the job test.
 */
package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.DysonSwarmJobTest.chip;
import static com.torrezo.hbm.blockentity.PowerMachinesJobTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.dyson.DysonSwarmSavedData;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The rules of the swarm, the converters' intakes, the receiver's beam and the launcher's slots. */
class DysonSwarmTest {
    /**
     * The shared overworld used by every test except the first.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    @Test
    void theSwarmIgnoresEmptyLaunchesCountsLastTicksConsumersAndKeepsItsMembersOverARestart() {
        // A server of its own, so frequency 7 starts empty and untouched by other tests.
        MinecraftServer server = new MinecraftServer(List.of());
        DysonSwarmSavedData swarms = DysonSwarmSavedData.get(server.overworld());
        // Frequency 0 and a zero-member launch are both ignored, so no swarm is created.
        swarms.launch(0, 5);
        swarms.launch(7, 0);
        assertEquals(0, swarms.size());
        swarms.launch(7, 5);
        // Before any tick, no consumer has been counted.
        assertEquals(0, swarms.consumers(7));
        server.tick();
        // The draw of the tick before, then none after the reload; members stay.
        assertEquals(1, swarms.consumers(7));
        // The members are read after the tick, since ticks can wear the swarm down.
        int members = swarms.count(7);
        // Saving and loading again keeps the member count but not the consumer count, which starts
        // again at 0.
        server.overworld().getDataStorage().save();
        DysonSwarmSavedData reloaded = DysonSwarmSavedData.get(server.overworld());
        assertEquals(members, reloaded.count(7));
        assertEquals(0, reloaded.consumers(7));
    }

    @Test
    void convertersTakeTheBeamOnlyAtTheirIntakeAndKeepTheirLimits() {
        DysonHeConverterBlockEntity he = place(level, HbmBlocks.DYSON_CONVERTER_HE.get(), new BlockPos(9600, 64, 0), Direction.SOUTH);
        // Facing south from (9600, 64, 0), the HE converter's intake is at (9600, 65, 4); the same
        // x and z one block lower is refused.
        assertFalse(he.provideDysonEnergy(9600, 64, 4, 100));
        he.provideDysonEnergy(9600, 65, 4, 100);
        // A second delivery at the intake replaces the first: 100 and then 30 leave 30 available,
        // not 130.
        assertTrue(he.provideDysonEnergy(9600, 65, 4, 30));
        assertEquals(30, he.getAvailableOutput());

        DysonTuConverterBlockEntity tu = place(level, HbmBlocks.DYSON_CONVERTER_TU.get(), new BlockPos(9620, 64, 0), Direction.SOUTH);
        // The TU converter's intake is one cell further, at z 6, so z 5 is refused.
        assertFalse(tu.provideDysonEnergy(9620, 65, 5, 100));
        // 2,000,000,000 plus 500,000,000 would pass the int range; stored heat stops at
        // Integer.MAX_VALUE (2,147,483,647).
        tu.provideDysonEnergy(9620, 65, 6, 2_000_000_000L);
        tu.provideDysonEnergy(9620, 65, 6, 500_000_000L);
        assertEquals(Integer.MAX_VALUE, tu.getHeatStored());
        // Taking all the heat and then 1 more leaves 0, not a negative value.
        tu.useHeat(Integer.MAX_VALUE);
        tu.useHeat(1);
        assertEquals(0, tu.getHeatStored());

    }

    @Test
    void aReceiverWithoutChipGetsNothingAndItsBeamStopsAtTheFirstBlock() {
        // Ten members on frequency 9003 in the shared level, so a chipped receiver has something
        // to draw.
        DysonSwarmSavedData.get(level).launch(9003, 10);
        DysonReceiverBlockEntity receiver = place(level, HbmBlocks.DYSON_RECEIVER.get(), new BlockPos(9700, 64, 0), Direction.NORTH);
        // Without a chip, the receiver is not receiving even though the swarm exists.
        level.tick();
        assertFalse(receiver.receiving());
        receiver.setItem(0, chip(9003));
        // The beam runs south one block up, so a block at z 3 ends it with a length of 3.
        level.setBlockAndUpdate(new BlockPos(9700, 65, 3), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertTrue(receiver.receiving());
        assertEquals(3, receiver.beamLength());
    }

    @Test
    void theLauncherTakesFourMembersNeedsAFrequencyAndGoesIntoOverdriveOnceForFato() {
        BlockPos core = new BlockPos(9800, 64, 0);
        DysonLauncherBlockEntity launcher = place(level, HbmBlocks.DYSON_LAUNCHER.get(), core, Direction.SOUTH);
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        launcher.setItem(0, new ItemStack(HbmItems.SWARM_MEMBER.get(), 9));
        // Nine members are offered, but the slot keeps only 4.
        assertEquals(4, launcher.getItem(0).getCount());
        // A chip without frequency: the launcher never starts, however much power it has.
        assertTrue(launcher.handleInteraction(player, new ItemStack(HbmItems.SAT_CHIP.get()), InteractionHand.MAIN_HAND));
        launcher.applyPower(0, DysonLauncherBlockEntity.MAX_POWER);
        level.tick();
        assertFalse(launcher.operating());
        // An empty hand takes the chip back.
        launcher.handleInteraction(player, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
        assertTrue(player.getInventory().getItems().stream().anyMatch(stack -> stack.is(HbmItems.SAT_CHIP.get())));
        // Fato is taken once, and in overdrive the throw comes after 38 ticks of spin-up instead of 132.
        ItemStack fato = new ItemStack(HbmItems.PLUSHIE_FATO.get(), 2);
        launcher.handleInteraction(player, fato, InteractionHand.MAIN_HAND);
        // The second use still returns true but takes no second plushie: the stack of 2 ends at 1.
        assertTrue(launcher.handleInteraction(player, fato, InteractionHand.MAIN_HAND));
        assertEquals(1, fato.getCount());
        launcher.handleInteraction(player, chip(9004), InteractionHand.MAIN_HAND);
        // A power endpoint two cells south of the core feeds the launcher.
        TestPowerBlocks.endpoint(level, core.offset(0, 0, 2), 1_000_000_000L, 0);
        // In overdrive, 38 ticks of spin-up give no throw; the 39th tick throws 4 members.
        for (int tick = 0; tick < 38; tick++) level.tick();
        assertEquals(0, DysonSwarmSavedData.get(level).count(9004));
        level.tick();
        assertEquals(4, DysonSwarmSavedData.get(level).count(9004));
    }
}
