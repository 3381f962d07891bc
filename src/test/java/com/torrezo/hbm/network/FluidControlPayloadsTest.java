/*
 * Tests the fluid pump and the oil-burning heater. Settings from their screens and from the pump,
 * rate and toggle payloads must reach the block entities, clamped to their ranges. Payloads must
 * be dropped when the sender's open menu belongs to another block, another player, or a player out
 * of reach. The tests also check that heater slots survive a save and load, and that the pump
 * moves its identified fluid between neighbours. openPump and openHeater place a block one block
 * north of the player and use it, so each test then works on Minecraft's current screen and the
 * player's menu, which every opening replaces.
 */
package com.torrezo.hbm.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.blockentity.HeatSourceBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.client.screen.FluidPumpScreen;
import com.torrezo.hbm.client.screen.HeaterScreen;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** Settings sent from the fluid pump's and the heater's screens, and what the pump and heater do with them. */
class FluidControlPayloadsTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Faces the pump east, which puts its back on the west side and its front on the east side.
     */
    private FluidPumpBlockEntity openPump(BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.FLUID_PUMP.get().defaultBlockState().setValue(
                com.torrezo.hbm.block.FluidPumpBlock.FACING, Direction.EAST));
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 1);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        return (FluidPumpBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Same placement and use as openPump, for the heater, which has no facing to set.
     */
    private HeaterBlockEntity openHeater(BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.HEATER_OILBURNER.get().defaultBlockState());
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 1);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        return (HeaterBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void thePumpScreensSettingsReachThePumpWhenItCloses() {
        FluidPumpBlockEntity pump = openPump(new BlockPos(60, 64, 0));
        FluidPumpScreen screen = assertInstanceOf(FluidPumpScreen.class, Minecraft.getInstance().screen);
        // The first child is the throughput box; it starts at 1000, the pump's default buffer
        // size.
        EditBox throughput = (EditBox) screen.children().getFirst();
        assertEquals("1000", throughput.getValue());
        throughput.setValue("250");
        AbstractWidget pressure = (AbstractWidget) screen.children().get(1);
        AbstractWidget priority = (AbstractWidget) screen.children().get(2);
        // Two clicks on the pressure widget leave the pressure at 2, and one click on the priority
        // widget leaves the priority at HIGH.
        screen.mouseClicked(pressure.getX() + 1, pressure.getY() + 1, 0);
        screen.mouseClicked(pressure.getX() + 1, pressure.getY() + 1, 0);
        screen.mouseClicked(priority.getX() + 1, priority.getY() + 1, 0);
        // The edits are not checked until the screen closes, and the following assertions expect
        // all of them to be on the pump by then.
        screen.onClose();

        assertNull(Minecraft.getInstance().screen);
        assertEquals(250, pump.bufferSize());
        assertEquals(2, pump.pressure());
        assertEquals(FluidPumpBlockEntity.Priority.HIGH, pump.priority());
        // The menu reports the same buffer and priority the pump now holds.
        assertEquals(250, screen.getMenu().bufferSize());
        assertEquals(FluidPumpBlockEntity.Priority.HIGH, screen.getMenu().priority());
    }

    @Test
    void theHeaterScreenSetsTheRateAndSwitchesTheHeater() {
        BlockPos pos = new BlockPos(64, 64, 0);
        HeaterBlockEntity burner = openHeater(pos);
        HeaterScreen screen = assertInstanceOf(HeaterScreen.class, Minecraft.getInstance().screen);
        AbstractWidget toggle = (AbstractWidget) screen.children().get(0);
        AbstractWidget lower = (AbstractWidget) screen.children().get(1);
        AbstractWidget raise = (AbstractWidget) screen.children().get(2);
        // The rate starts at MIN_BURN_RATE, which later assertions show is 1. Two raises and one
        // lower give 1 + 2 - 1 = 2.
        screen.mouseClicked(raise.getX() + 1, raise.getY() + 1, 0);
        screen.mouseClicked(raise.getX() + 1, raise.getY() + 1, 0);
        screen.mouseClicked(lower.getX() + 1, lower.getY() + 1, 0);
        assertEquals(2, burner.burnRate());
        assertEquals(2, screen.getMenu().burnRate());

        var oil = HbmFluids.byName("oil").orElseThrow();
        // The burner gets 1000 mB of oil so the on and off states can be told apart by what a tick
        // burns.
        burner.tank().setType(oil);
        burner.tank().setAmount(1000);
        // Switched off, a tick must leave all 1000 mB in the tank.
        screen.mouseClicked(toggle.getX() + 1, toggle.getY() + 1, 0);
        assertFalse(screen.getMenu().isOn());
        HeaterBlockEntity.tick(level, pos, level.getBlockState(pos), burner);
        assertEquals(1000, burner.tank().amount());
        // Switched back on at rate 2, one tick burns 1000 - 2 = 998 mB.
        screen.mouseClicked(toggle.getX() + 1, toggle.getY() + 1, 0);
        HeaterBlockEntity.tick(level, pos, level.getBlockState(pos), burner);
        assertEquals(998, burner.tank().amount());

        // Rates are held to 1..100 mB a tick.
        NetworkRegistry.deliver(new OilburnerRatePayload(pos, 500), player);
        // A request for 500 is held to the top of the range, 100.
        assertEquals(100, burner.burnRate());

        // Full of heat it burns nothing, until a machine draws heat from it.
        burner.tank().setAmount(HeaterBlockEntity.TANK_CAPACITY);
        // With a full tank at rate 100, the burner is ticked until its heat reaches MAX_HEAT.
        while (burner.heat() < HeaterBlockEntity.MAX_HEAT) {
            HeaterBlockEntity.tick(level, pos, level.getBlockState(pos), burner);
        }
        int full = burner.tank().amount();
        // At full heat, one tick burns no fuel.
        HeaterBlockEntity.tick(level, pos, level.getBlockState(pos), burner);
        assertEquals(full, burner.tank().amount());
        HeatSourceBlockEntity source = burner;
        // Drawing 50,000 heat through the HeatSourceBlockEntity view lets the next tick burn
        // again, by exactly the rate of 100 mB.
        source.useHeat(50_000);
        HeaterBlockEntity.tick(level, pos, level.getBlockState(pos), burner);
        assertEquals(full - 100, burner.tank().amount());

        // A rate of -3 is held to the bottom of the range, 1.
        NetworkRegistry.deliver(new OilburnerRatePayload(pos, -3), player);
        assertEquals(1, burner.burnRate());
    }

    @Test
    void settingsAreHeldToTheirRangesAndABadBufferIsKept() {
        BlockPos pos = new BlockPos(68, 64, 0);
        FluidPumpBlockEntity pump = openPump(pos);
        // The pressure crosses the wire as a signed byte: 255 arrives as -1 and is held to 0.
        NetworkRegistry.deliver(new FluidPumpControlPayload(pos, true, 99_999, 255, 9), player);
        // The buffer of 99,999 is clamped to MAX_BUFFER_SIZE, and a priority of 9 leaves the pump
        // at NORMAL.
        assertEquals(FluidPumpBlockEntity.MAX_BUFFER_SIZE, pump.bufferSize());
        assertEquals(0, pump.pressure());
        assertEquals(FluidPumpBlockEntity.Priority.NORMAL, pump.priority());
        // With the flag false and a buffer of 0, the buffer keeps its maximum. The pressure 7
        // comes out as MAX_PRESSURE, and priority 0 gives LOWEST.
        NetworkRegistry.deliver(new FluidPumpControlPayload(pos, false, 0, 7, 0), player);
        assertEquals(FluidPumpBlockEntity.MAX_BUFFER_SIZE, pump.bufferSize());
        assertEquals(FluidPumpBlockEntity.MAX_PRESSURE, pump.pressure());
        assertEquals(FluidPumpBlockEntity.Priority.LOWEST, pump.priority());

        // Text that is no number leaves the buffer as it was; the screen sends once.
        FluidPumpScreen screen = (FluidPumpScreen) Minecraft.getInstance().screen;
        ((EditBox) screen.children().getFirst()).setValue("abc");
        // removed() sends the screen's settings, and "abc" must not change the buffer.
        screen.removed();
        assertEquals(FluidPumpBlockEntity.MAX_BUFFER_SIZE, pump.bufferSize());
        // The buffer is set to 10 directly. If onClose sent the settings again, this value would
        // be overwritten.
        pump.applyGuiSettings(true, 10, 0, 0);
        screen.onClose();
        assertEquals(10, pump.bufferSize());
    }

    @Test
    void settingsForAnotherBlockOrFromAnotherMenuAreDropped() {
        // Opening the heater second leaves the heater's menu as the player's open menu.
        BlockPos pumpPos = new BlockPos(72, 64, 0);
        BlockPos heaterPos = new BlockPos(74, 64, 0);
        FluidPumpBlockEntity pump = openPump(pumpPos);
        HeaterBlockEntity burner = openHeater(heaterPos);
        // The heater's menu is open now: pump settings are dropped, and a rate for another place too.
        NetworkRegistry.deliver(new FluidPumpControlPayload(pumpPos, true, 5, 1, 4), player);
        // The pump keeps its default 1000 because the open menu is not the pump's.
        assertEquals(1000, pump.bufferSize());
        // A rate and a toggle aimed at the pump's position are dropped; the burner stays on and at
        // its minimum rate.
        NetworkRegistry.deliver(new OilburnerRatePayload(pumpPos, 30), player);
        NetworkRegistry.deliver(new ToggleHeaterPayload(pumpPos), player);
        assertTrue(burner.isOn());
        // A new player with no heater menu open sends a rate to the heater's own position, and it
        // is dropped too.
        ServerPlayer stranger = new ServerPlayer(level);
        stranger.setPos(heaterPos.getX(), heaterPos.getY(), heaterPos.getZ());
        NetworkRegistry.deliver(new OilburnerRatePayload(heaterPos, 30), stranger);
        assertEquals(HeaterBlockEntity.MIN_BURN_RATE, burner.burnRate());
        // Too far away, the menu is no longer valid.
        player.setPos(heaterPos.getX() + 20, heaterPos.getY(), heaterPos.getZ());
        // Twenty blocks away the menu fails its validity check, so neither the rate nor the toggle
        // applies.
        NetworkRegistry.deliver(new OilburnerRatePayload(heaterPos, 30), player);
        NetworkRegistry.deliver(new ToggleHeaterPayload(heaterPos), player);
        assertEquals(HeaterBlockEntity.MIN_BURN_RATE, burner.burnRate());
        assertTrue(burner.isOn());
    }

    @Test
    void aHeaterKeepsTheItemsInItsSlotsOverASaveAndLoad() {
        BlockPos pos = new BlockPos(76, 64, 0);
        HeaterBlockEntity burner = openHeater(pos);
        // Three buckets in the container output slot are saved with the empty registry provider.
        burner.setItem(HeaterBlockEntity.SLOT_CONTAINER_OUTPUT, new ItemStack(Items.BUCKET, 3));
        CompoundTag saved = burner.saveWithoutMetadata(HolderLookup.Provider.EMPTY);

        // A fresh block entity, not placed in the level, loads the tag, so any buckets it reports
        // came only from the saved data.
        HeaterBlockEntity loaded = new HeaterBlockEntity(pos, level.getBlockState(pos));
        loaded.loadWithComponents(saved, HolderLookup.Provider.EMPTY);
        assertEquals(Items.BUCKET, loaded.getItem(HeaterBlockEntity.SLOT_CONTAINER_OUTPUT).getItem());
        assertEquals(3, loaded.getItem(HeaterBlockEntity.SLOT_CONTAINER_OUTPUT).getCount());
    }

    @Test
    void thePumpMovesItsIdentifiedFluidFromBehindToFront() {
        BlockPos pos = new BlockPos(80, 64, 0);
        FluidPumpBlockEntity pump = openPump(pos);
        // Oil burners are used as plain tanks on the pump's west (back) and east (front) sides.
        level.setBlockAndUpdate(pos.relative(Direction.WEST), HbmBlocks.HEATER_OILBURNER.get().defaultBlockState());
        level.setBlockAndUpdate(pos.relative(Direction.EAST), HbmBlocks.HEATER_OILBURNER.get().defaultBlockState());
        HeaterBlockEntity source = (HeaterBlockEntity) level.getBlockEntity(pos.relative(Direction.WEST));
        HeaterBlockEntity target = (HeaterBlockEntity) level.getBlockEntity(pos.relative(Direction.EAST));
        var oil = HbmFluids.byName("oil").orElseThrow();
        source.tank().setType(oil);
        source.tank().setAmount(1500);
        target.tank().setType(oil);

        // Without an identified fluid the pump moves nothing.
        FluidPumpBlockEntity.tick(level, pos, level.getBlockState(pos), pump);
        assertEquals(1500, source.tank().amount());
        // Using a fluid identifier set to oil on the pump gives it the fluid to move.
        level.getBlockState(pos).useItemOn(FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), oil), level, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(pos));
        // One tick moves 1000 mB, the default buffer size: source 1500 to 500, target 0 to 1000,
        // and the pump's buffer ends empty.
        FluidPumpBlockEntity.tick(level, pos, level.getBlockState(pos), pump);
        assertEquals(500, source.tank().amount());
        assertEquals(1000, target.tank().amount());
        assertEquals(0, pump.buffer().amount());
    }
}
