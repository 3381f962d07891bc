/*
 * Checks the separator's rules in one overworld. The actual limit comes from what sits on its
 * output and what it stores, and a redstone signal halts it. Its RTTY functions and setters clamp
 * values and name their errors, and its saved state comes back clamped. A settings payload must
 * come from a nearby player with the matching menu open, and the registered renderer's box must
 * match the footprint for every facing. The load helper lets a test start a separator that already
 * holds power; the tests reuse place from the job test.
 */
package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.NetworkSeparatorJobTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.render.NetworkSeparatorBlockEntityRenderer;
import com.torrezo.hbm.client.screen.NetworkSeparatorScreen;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.network.NetworkSeparatorControlPayload;
import com.torrezo.hbm.power.PowerEndpoint.ConnectionPriority;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.rtty.RttyInteractive;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The separator's limit, redstone, RTTY functions, saved state, settings checks and renderer. */
class NetworkSeparatorTest {
    /**
     * Each test instance takes the overworld from a started host, and every test's machines live
     * in it.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * Writes only the keys for stored power and configured limit and loads them with an empty
     * registry provider, returning the same separator so the call can wrap place.
     */
    private NetworkSeparatorBlockEntity load(NetworkSeparatorBlockEntity separator, long power, long limit) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Power", power);
        tag.putLong("ConfiguredLimit", limit);
        separator.loadWithComponents(tag, HolderLookup.Provider.EMPTY);
        return separator;
    }

    @Test
    void theLimitFollowsDownstreamLimitsAndDemandButNeverFallsBelowStoredPower() {
        // Upstream sees the downstream separator's limit, not its request (full, it asks nothing).
        NetworkSeparatorBlockEntity upstream = place(level, new BlockPos(300, 64, 0), Direction.SOUTH);
        // Downstream starts full, 50 stored against a 50 limit, so it requests nothing; upstream
        // still reports 50, taken from the downstream limit.
        NetworkSeparatorBlockEntity downstream = load(place(level, new BlockPos(304, 64, 0), Direction.SOUTH), 50, 50);
        // An endpoint with zero supply and zero demand gives downstream a neighbour on its output
        // that wants nothing.
        TestPowerBlocks.endpoint(level, new BlockPos(307, 64, 0), 0, 0);
        // Nothing on its output: the configured limit stands.
        NetworkSeparatorBlockEntity alone = place(level, new BlockPos(320, 64, 0), Direction.SOUTH);
        // Stored power above the limit is all released at once, and nothing more is asked for.
        NetworkSeparatorBlockEntity full = load(place(level, new BlockPos(340, 64, 0), Direction.SOUTH), 500, 200);
        TestPowerBlocks.Endpoint source = TestPowerBlocks.endpoint(level, new BlockPos(337, 64, 0), 1_000, 0);
        TestPowerBlocks.Endpoint sink = TestPowerBlocks.endpoint(level, new BlockPos(343, 64, 0), 0, 10_000);
        // After two ticks the totals add up as follows: the sink's 700 is the 500 stored plus the
        // 200 the source gave, and 200 is one tick at the 200 limit.
        level.tick();
        level.tick();
        assertEquals(50, downstream.actualLimit());
        assertEquals(50, downstream.power());
        assertEquals(50, upstream.actualLimit());
        assertEquals(NetworkSeparatorBlockEntity.DEFAULT_LIMIT, alone.actualLimit());
        assertEquals(700, sink.received);
        assertEquals(200, source.used);
    }

    @Test
    void aRedstoneSignalStopsBothInputAndOutput() {
        BlockPos core = new BlockPos(360, 64, 0);
        NetworkSeparatorBlockEntity separator = place(level, core, Direction.SOUTH);
        // Source and sink each hold 1,000, three blocks west and east of the core.
        TestPowerBlocks.Endpoint source = TestPowerBlocks.endpoint(level, core.relative(Direction.WEST, 3), 1_000, 0);
        TestPowerBlocks.Endpoint sink = TestPowerBlocks.endpoint(level, core.relative(Direction.EAST, 3), 0, 1_000);
        // A redstone block placed one east and one north of the core sets redstoneDisabled within
        // one tick, and neither endpoint sees any power move.
        level.setBlockAndUpdate(core.relative(Direction.EAST).relative(Direction.NORTH), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertTrue(separator.redstoneDisabled());
        assertEquals(0, source.used);
        assertEquals(0, sink.received);

        // Once the block is removed, one tick clears the flag and moves all 1,000 the sink asks
        // for.
        level.removeBlock(core.relative(Direction.EAST).relative(Direction.NORTH), false);
        level.tick();
        assertFalse(separator.redstoneDisabled());
        assertEquals(1_000, sink.received);
    }

    @Test
    void rttyFunctionsAndSettersClampTheirValuesAndNameTheirErrors() {
        NetworkSeparatorBlockEntity separator = place(level, new BlockPos(380, 64, 0), Direction.SOUTH);
        // Function names match regardless of case (SetLimit, setlimit). A negative limit clamps to
        // 0 instead of failing.
        assertEquals("Throughput set to 0", separator.runRttyFunction("SetLimit", new String[]{"-5"}));
        // Scientific notation such as 1e3 is refused as a format error, not read as 1000.
        assertEquals("Exception: Parameter in Invalid Format", separator.runRttyFunction("setlimit", new String[]{"1e3"}));
        // A call without its parameter, and a function name the separator doesn't know, each
        // return their own exception text.
        assertEquals("Exception: Invalid Parameter Count", separator.runRttyFunction("setpriority", new String[0]));
        assertEquals("Exception: Unknown Function", separator.runRttyFunction("explode", new String[]{"1"}));
        // RTTY priorities 0 to 2 are LOW to HIGH; out of range or unreadable, they clamp.
        assertEquals("Priority set to LOW", separator.runRttyFunction("setpriority", new String[]{"zero"}));
        // A priority of 7, above the range of 0 to 2, clamps to HIGH.
        assertEquals("Priority set to HIGH", separator.runRttyFunction("setpriority", new String[]{"7"}));
        assertEquals(5, RttyInteractive.parseInt("5"));
        // power is not one of the values the separator provides over RTTY, so the lookup returns
        // null.
        assertNull(separator.provideRttyValue("power"));

        // The setters clamp on a wider scale than RTTY. Long.MAX_VALUE becomes MAX_LIMIT, and
        // ordinal -3 becomes LOWEST, below the LOW floor that RTTY priorities reach.
        separator.setConfiguredLimit(Long.MAX_VALUE);
        assertEquals(NetworkSeparatorBlockEntity.MAX_LIMIT, separator.configuredLimit());
        separator.setPriorityOrdinal(-3);
        assertEquals(ConnectionPriority.LOWEST, separator.priority());
    }

    @Test
    void itsTransferHistoryRollsAndItsSavedStateComesBackClamped() {
        BlockPos core = new BlockPos(400, 64, 0);
        NetworkSeparatorBlockEntity separator = place(level, core, Direction.SOUTH);
        separator.setConfiguredLimit(100);
        // Both endpoints hold 1,000,000, so the 100 limit binds on all 25 ticks.
        TestPowerBlocks.endpoint(level, core.relative(Direction.WEST, 3), 1_000_000, 0);
        TestPowerBlocks.endpoint(level, core.relative(Direction.EAST, 3), 0, 1_000_000);
        // All 25 ticks move 100 each. deltaSecond reads 2000, twenty ticks' worth rather than the
        // 2500 of all twenty-five, so the history keeps only the latest twenty ticks. Value names
        // match regardless of case.
        for (int tick = 0; tick < 25; tick++) {
            level.tick();
        }
        assertEquals("100", separator.provideRttyValue("deltaTick"));
        assertEquals("2000", separator.provideRttyValue("DELTASECOND"));

        // The saved tag carries the transfer history, so a separator loaded from it reports the
        // same per-second and last-tick figures without having ticked.
        CompoundTag saved = separator.saveWithoutMetadata(HolderLookup.Provider.EMPTY);
        NetworkSeparatorBlockEntity copy = place(level, new BlockPos(420, 64, 0), Direction.SOUTH);
        copy.loadWithComponents(saved, HolderLookup.Provider.EMPTY);
        assertEquals(2000, copy.deltaSecond());
        assertEquals(100, copy.latestTransfer());

        // Each field is out of range. Power -7 comes back as 0, a limit one over MAX_LIMIT comes
        // back as MAX_LIMIT, already the actual limit before any tick, and priority 9 comes back
        // as HIGH.
        CompoundTag broken = new CompoundTag();
        broken.putLong("Power", -7);
        broken.putLong("ConfiguredLimit", NetworkSeparatorBlockEntity.MAX_LIMIT + 1);
        broken.putInt("Priority", 9);
        copy.loadWithComponents(broken, HolderLookup.Provider.EMPTY);
        assertEquals(0, copy.power());
        assertEquals(NetworkSeparatorBlockEntity.MAX_LIMIT, copy.actualLimit());
        assertEquals(ConnectionPriority.HIGH, copy.priority());
    }

    @Test
    void onlyTheScreenOfAnOpenMenuNearbyChangesSettingsAndItSendsThemOnce() {
        BlockPos core = new BlockPos(440, 64, 0);
        BlockPos other = new BlockPos(450, 64, 0);
        NetworkSeparatorBlockEntity separator = place(level, core, Direction.SOUTH);
        NetworkSeparatorBlockEntity elsewhere = place(level, other, Direction.SOUTH);
        // The shared player stands two south of the core and uses it, which opens a
        // NetworkSeparatorMenu that stays valid at that distance.
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        player.setPos(440, 64, 2);
        level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(core));
        NetworkSeparatorMenu menu = assertInstanceOf(NetworkSeparatorMenu.class, player.containerMenu);
        assertTrue(menu.stillValid(player));

        // A payload naming `other` is refused because the player's open menu belongs to core.
        NetworkRegistry.deliver(new NetworkSeparatorControlPayload(other, true, 5, 3), player);
        // A fresh player at the same spot has no separator menu open, so its payload for core is
        // refused as well; neither separator's limit moves from the default.
        ServerPlayer stranger = new ServerPlayer(level);
        stranger.setPos(440, 64, 2);
        NetworkRegistry.deliver(new NetworkSeparatorControlPayload(core, true, 5, 3), stranger);
        assertEquals(NetworkSeparatorBlockEntity.DEFAULT_LIMIT, elsewhere.configuredLimit());
        assertEquals(NetworkSeparatorBlockEntity.DEFAULT_LIMIT, separator.configuredLimit());

        // Text that is no number sends no limit; the priority button wraps from HIGH to LOWEST.
        NetworkSeparatorScreen screen = (NetworkSeparatorScreen) Minecraft.getInstance().screen;
        ((EditBox) screen.children().get(0)).setValue("12 HE");
        ((Button) screen.children().get(1)).onPress();
        ((Button) screen.children().get(1)).onPress();
        // On close, the text 12 HE sends no limit, so the default stays, and the two presses have
        // wrapped the priority to LOWEST.
        screen.onClose();
        assertEquals(NetworkSeparatorBlockEntity.DEFAULT_LIMIT, separator.configuredLimit());
        assertEquals(ConnectionPriority.LOWEST, separator.priority());
        // Setting ordinal 2, NORMAL, directly and then calling removed() leaves NORMAL in place,
        // so the screen sent its settings once and removed() sends nothing more.
        separator.setPriorityOrdinal(2);
        screen.removed();
        assertEquals(ConnectionPriority.NORMAL, separator.priority());

        // Eighteen more blocks away, the menu is no longer valid, and the same player's payload is
        // refused.
        player.setPos(440, 64, 20);
        assertFalse(menu.stillValid(player));
        NetworkRegistry.deliver(new NetworkSeparatorControlPayload(core, true, 5, 3), player);
        assertEquals(NetworkSeparatorBlockEntity.DEFAULT_LIMIT, separator.configuredLimit());
    }

    @Test
    void theRegisteredRendererBoundsTheMachineAsItStands() {
        // Looks up the renderer registered for the separator's block entity type and checks its
        // class.
        NetworkSeparatorBlockEntityRenderer renderer = assertInstanceOf(NetworkSeparatorBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.NETWORK_SEPARATOR.get()));
        BlockPos core = new BlockPos(460, 64, 0);
        // For each horizontal facing the separator is placed again at the same core. Rendering
        // with a null buffer source and zero light and overlay must not throw before the box is
        // read.
        for (Direction facing : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            NetworkSeparatorBlockEntity separator = place(level, core, facing);
            renderer.render(separator, 0.0F, new PoseStack(), null, 0, 0);
            AABB bounds = renderer.getRenderBoundingBox(separator);
            // The box encloses the footprint's cells: three long across the front, two high.
            double[] low = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
            // The box starts at +MAX_VALUE for lows and -MAX_VALUE for highs, so the first cell
            // sets every bound.
            double[] high = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            for (BlockPos cell : HbmBlocks.NETWORK_SEPARATOR.get().machineOccupiedPositions(core, facing)) {
                int[] at = {cell.getX(), cell.getY(), cell.getZ()};
                for (int axis = 0; axis < 3; axis++) {
                    low[axis] = Math.min(low[axis], at[axis]);
                    // A cell at x covers x to x + 1, so the high bound adds one. For example,
                    // cells at x 459, 460 and 461 give 459 and 462.
                    high[axis] = Math.max(high[axis], at[axis] + 1);
                }
            }
            // drawn lists the three minimums and then the three maximums, so index axis + 3 pairs
            // each maximum with its minimum, within 1e-4.
            double[] drawn = {bounds.minX, bounds.minY, bounds.minZ, bounds.maxX, bounds.maxY, bounds.maxZ};
            for (int axis = 0; axis < 3; axis++) {
                assertEquals(low[axis], drawn[axis], 1e-4, facing + " low " + axis);
                assertEquals(high[axis], drawn[axis + 3], 1e-4, facing + " high " + axis);
            }
        }
    }
}
