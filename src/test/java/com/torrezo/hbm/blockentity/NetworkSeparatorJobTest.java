/*
 * Runs a network separator in a live overworld and checks two of its jobs. First, it carries power
 * from a producer on its west to a consumer on its east at no more than its configured limit each
 * tick, and carries none once it is turned to face north. Second, the screen opened by using the
 * block edits the separator's limit and priority. The static place helper sets the block with a
 * facing and returns the block entity found at the core; the other separator test imports it.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.screen.NetworkSeparatorScreen;
import com.torrezo.hbm.power.PowerEndpoint.ConnectionPriority;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The network separator passes power one way under its limit, and its screen sets that limit. */
class NetworkSeparatorJobTest {
    /**
     * Each test instance starts the host and takes its overworld, and every placement and tick in
     * the test goes through this one level.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * Writes the separator's default state with the given facing at core, then casts whatever
     * block entity the level holds there, so a caller gets the live entity to query.
     */
    static NetworkSeparatorBlockEntity place(ServerLevel level, BlockPos core, Direction facing) {
        level.setBlockAndUpdate(core, HbmBlocks.NETWORK_SEPARATOR.get().defaultBlockState().setValue(LargeMachineBlock.FACING, facing));
        return (NetworkSeparatorBlockEntity) level.getBlockEntity(core);
    }

    @Test
    void passesPowerFromItsInputToItsOutputUpToItsLimit() {
        BlockPos core = new BlockPos(200, 64, 0);
        NetworkSeparatorBlockEntity separator = place(level, core, Direction.SOUTH);
        // Both endpoints hold 10,000, far above this limit of 300, so only the limit bounds what
        // moves each tick.
        separator.setConfiguredLimit(300);
        // Seen from its front, the south, power runs west to east; each connector lies two blocks
        // out, where it meets a neighbour of the endpoint beyond.
        TestPowerBlocks.Endpoint west = TestPowerBlocks.endpoint(level, core.relative(Direction.WEST, 3), 10_000, 0);
        TestPowerBlocks.Endpoint east = TestPowerBlocks.endpoint(level, core.relative(Direction.EAST, 3), 0, 10_000);
        // Three ticks at 300 each make the 900 asserted on both sides; latestTransfer keeps only
        // the last tick's amount, 300.
        for (int tick = 0; tick < 3; tick++) {
            level.tick();
        }
        assertEquals(900, west.used);
        assertEquals(900, east.received);
        assertEquals(300, separator.latestTransfer());

        // Turned round, its output faces the producer: it takes nothing there and gives nothing.
        BlockState turned = level.getBlockState(core).setValue(LargeMachineBlock.FACING, Direction.NORTH);
        // Writing the turned state back runs a block update, so the separator's input and output
        // sides swap before the next tick.
        level.setBlockAndUpdate(core, turned);
        // Two more ticks follow; any flow would push the totals past 900, so equal totals show
        // that nothing moved in either direction.
        level.tick();
        level.tick();
        assertEquals(900, west.used);
        assertEquals(900, east.received);
    }

    @Test
    void theScreensSettingsReachTheSeparatorThroughThePayload() {
        BlockPos core = new BlockPos(220, 64, 0);
        NetworkSeparatorBlockEntity separator = place(level, core, Direction.SOUTH);
        // The player stands two blocks south of the core, in front of a separator facing south,
        // before using the block to open its screen.
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        player.setPos(220, 64, 2);
        level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(core));
        // assertInstanceOf both checks the open screen's type and returns it cast, ready for use.
        NetworkSeparatorScreen screen = assertInstanceOf(NetworkSeparatorScreen.class, Minecraft.getInstance().screen);

        // The screen's children come in a fixed order: the throughput box first, the priority
        // button second. The box starts by showing 1000.
        EditBox throughput = (EditBox) screen.children().get(0);
        assertEquals("1000", throughput.getValue());
        throughput.setValue("2500");
        ((Button) screen.children().get(1)).onPress();
        // One press of the priority button leaves HIGH, as asserted below. The limit and priority
        // reach the separator only when the screen is closed, and closing leaves no screen open.
        screen.onClose();
        assertNull(Minecraft.getInstance().screen);
        assertEquals(2500, separator.configuredLimit());
        assertEquals(ConnectionPriority.HIGH, separator.priority());
    }
}
