/*
 * Checks the RBMK column block entities in a server level started by HostLauncher. Each test
 * places columns with place, sets their heat, items or fluids directly, then advances the whole
 * level with tick and reads tanks, heat, slots or the client copy back. The boiler, outgasser,
 * autoloader, storage and blank columns are covered, along with the render sync payload. Each test
 * uses its own x coordinate, so its columns sit apart from those of the other tests.
 */
package com.torrezo.hbm.blockentity.rbmk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.client.screen.RbmkComponentScreen;
import com.torrezo.hbm.item.RbmkFuelRodItem;
import com.torrezo.hbm.menu.RbmkComponentMenu;
import com.torrezo.hbm.network.RbmkRenderSyncPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The RBMK columns: boiling, outgassing, autoloading, storage, heat sharing and the render sync. */
class RbmkColumnsTest {
    /**
     * Every level.tick() in tick advances this whole level, so each block entity in it moves on,
     * not only the one under test.
     */
    private final ServerLevel level = HostLauncher.start().overworld();
    /**
     * The client's server-side player, used to press menu buttons and to open a column's screen.
     */
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * The cast is unchecked: the block entity the block creates is returned as whatever type the
     * caller assigns it to, so a mismatch surfaces as a ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private <T extends RbmkComponentBlockEntity> T place(Supplier<? extends Block> block, BlockPos pos) {
        level.setBlockAndUpdate(pos, block.get().defaultBlockState());
        return (T) level.getBlockEntity(pos);
    }

    /**
     * Runs level.tick() exactly ticks times; zero or a negative count runs none, since
     * IntStream.range is then empty.
     */
    private void tick(int ticks) {
        IntStream.range(0, ticks).forEach(tick -> level.tick());
    }

    /**
     * The damage value stands for burnt fuel: rod(0) is fresh, and the autoloader test treats
     * rod(20_000) as spent.
     */
    private static ItemStack rod(int burnt) {
        ItemStack rod = new ItemStack(HbmItems.RBMK_FUEL_ROD.get());
        rod.setDamageValue(burnt);
        return rod;
    }

    /**
     * Fills through the DOWN face and asserts that the whole amount was taken, so a tank smaller
     * than amount fails here rather than later; the handler is returned for further fill or drain
     * attempts.
     */
    private IFluidHandler bottomFilledWithWater(BlockPos pos, int amount) {
        var bottom = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.DOWN);
        assertEquals(amount, bottom.fill(HbmFluids.toNeoStack(HbmFluids.byName("water").orElseThrow(), amount), FluidAction.EXECUTE));
        return bottom;
    }

    @Test
    void theBoilerTurnsHeatAboveItsCapIntoSteam() {
        BlockPos pos = new BlockPos(7000, 64, 0);
        RbmkBoilerBlockEntity boiler = place(HbmBlocks.RBMK_BOILER, pos);
        bottomFilledWithWater(pos, 1000);
        boiler.setHeat(200);
        tick(1);
        // 100 heat above the cap of 100 boils 1000 water (0.1 heat each) into 100 steam apiece.
        assertEquals(0, boiler.waterTank().amount());
        // Each of the 1000 water becomes 100 steam: 1000 × 100 = 100_000.
        assertEquals(100_000, boiler.steamTank().amount());
        // Boiling stops once heat is back at the cap of 100; the 1e-9 tolerance allows for double
        // arithmetic.
        assertEquals(100.0, boiler.heat(), 1e-9);
    }

    @Test
    void theBoilersPortsCapAndCompression() {
        BlockPos pos = new BlockPos(7050, 64, 0);
        RbmkBoilerBlockEntity boiler = place(HbmBlocks.RBMK_BOILER, pos);
        // The top face offers no fluid handler at all.
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP));
        IFluidHandler bottom = bottomFilledWithWater(pos, 15);
        // The bottom port only takes fluid in; a drain through it yields an empty stack.
        assertTrue(bottom.drain(100, FluidAction.EXECUTE).isEmpty());
        boiler.setHeat(100);
        tick(1);
        // Heat of 100 is not above the cap, so none of the 15 water boils.
        assertEquals(15, boiler.waterTank().amount());
        // Compression 3, set through the menu: 15 water give one steam for ten water.
        RbmkComponentMenu menu = new RbmkComponentMenu(1, player.getInventory(), boiler);
        // Each press of BUTTON_COMPRESSION raises the compression by one, so three presses set it
        // to 3.
        IntStream.range(0, 3).forEach(press -> menu.clickMenuButton(player, RbmkComponentMenu.BUTTON_COMPRESSION));
        boiler.setHeat(700);
        tick(1);
        // Ten of the 15 water became steam; the remaining 5 are short of another ten and stay in
        // the tank.
        assertEquals(5, boiler.waterTank().amount());
        assertEquals(1, boiler.steamTank().amount());
        assertEquals("ultrahotsteam", boiler.steamTank().type().name());
    }

    @Test
    void theOutgasserTurnsItsItemIntoGasByTheFluxOfARodBesideIt() {
        BlockPos pos = new BlockPos(7010, 64, 0);
        RbmkOutgasserBlockEntity outgasser = place(HbmBlocks.RBMK_OUTGASSER, pos);
        RbmkComponentBlockEntity channel = place(HbmBlocks.RBMK_ROD, pos.east());
        channel.setItem(0, rod(0));
        outgasser.setItem(0, new ItemStack(HbmItems.NUCLEAR_WASTE_SHORT.get(), 2));
        // 100 flux, half of it fast, gives 60 progress a tick; past 10 000 one item is done.
        tick(170);
        assertEquals(1, outgasser.getItem(0).getCount());
        // One finished item yields 1000 gas.
        assertEquals(1000, outgasser.outgasserGasTank().amount());
        assertEquals("xenon", outgasser.outgasserGasTank().type().name());
    }

    @Test
    void theOutgasserRunsNoFusionRecipeAndNeedsRoomForItsGas() {
        BlockPos pos = new BlockPos(7060, 64, 0);
        RbmkOutgasserBlockEntity outgasser = place(HbmBlocks.RBMK_OUTGASSER, pos);
        // The fresh rod to the east supplies the flux; the outgasser itself holds no fuel.
        place(HbmBlocks.RBMK_ROD, pos.east()).setItem(0, rod(0));
        outgasser.setItem(0, new ItemStack(Items.COPPER_INGOT));
        tick(5);
        // Copper has no outgasser recipe, so progress stays at zero despite the flux.
        assertEquals(0.0, outgasser.outgasserProgress());
        outgasser.setItem(0, new ItemStack(HbmItems.NUCLEAR_WASTE_SHORT.get()));
        outgasser.outgasserGasTank().setType(HbmFluids.byName("xenon").orElseThrow());
        // A valid item with a nearly full gas tank also stalls progress; clearing the tank below
        // lets it resume.
        outgasser.outgasserGasTank().setAmount(63_500);
        tick(5);
        assertEquals(0.0, outgasser.outgasserProgress());
        outgasser.outgasserGasTank().clear();
        tick(5);
        assertTrue(outgasser.outgasserProgress() > 0.0);
    }

    @Test
    void theAutoloaderSwapsASpentRodBelowForAUsableOne() {
        BlockPos rodPos = new BlockPos(7020, 60, 0);
        RbmkComponentBlockEntity channel = place(HbmBlocks.RBMK_ROD, rodPos);
        // A heavily burnt rod in the channel, with the autoloader four blocks above the channel.
        channel.setItem(0, rod(20_000));
        RbmkAutoloaderBlockEntity loader = place(HbmBlocks.RBMK_AUTOLOADER, rodPos.above(4));
        loader.setItem(0, rod(0));
        tick(260);
        // The fresh rod left slot 0, and the spent one taken from the channel lands in slot 9.
        assertTrue(loader.getItem(0).isEmpty());
        assertEquals(0.0, RbmkFuelRodItem.remainingFuelPercent(loader.getItem(9)));
        // The channel now holds the fresh rod, barely burnt after the remaining ticks.
        assertTrue(RbmkFuelRodItem.remainingFuelPercent(channel.getItem(0)) > 99.0);
    }

    @Test
    void theAutoloaderWaitsForARodBelowItsCycleAndColdEnough() {
        BlockPos rodPos = new BlockPos(7070, 60, 0);
        RbmkComponentBlockEntity channel = place(HbmBlocks.RBMK_ROD, rodPos);
        // Only partly burnt, so under the default cycle the autoloader leaves it in place and the
        // piston stays at 0.
        channel.setItem(0, rod(8_000));
        RbmkAutoloaderBlockEntity loader = place(HbmBlocks.RBMK_AUTOLOADER, rodPos.above(4));
        loader.setItem(0, rod(0));
        tick(25);
        assertEquals(0.0, loader.autoloaderPiston(1.0F));
        // Its screen's "+" raises the cycle by 5 a press, up to 95.
        player.setPos(7070, 64, 2);
        // Using the block opens its RbmkComponentScreen on the client; children().get(1) is the
        // "+" button.
        level.getBlockState(loader.getBlockPos()).useWithoutItem(level, player, new BlockHitResult(loader.getBlockPos()));
        RbmkComponentScreen screen = assertInstanceOf(RbmkComponentScreen.class, Minecraft.getInstance().screen);
        // Ten presses would add 50, so the 95 asserted below is the upper bound.
        IntStream.range(0, 10).forEach(press -> ((Button) screen.children().get(1)).onPress());
        screen.onClose();
        assertEquals(95, loader.autoloaderCycle());
        // Even with the rod now below the cycle, a channel at 500 heat is too hot, so the piston
        // does not move.
        channel.setHeat(500);
        tick(25);
        assertEquals(0.0, loader.autoloaderPiston(1.0F));
        // Once the channel is cooled to 20, the swap starts and the piston moves off 0.
        channel.setHeat(20);
        tick(25);
        assertTrue(loader.autoloaderPiston(1.0F) > 0.0);
    }

    @Test
    void storageClosesGapsAndPassiveColumnsShareHeat() {
        RbmkStorageBlockEntity storage = place(HbmBlocks.RBMK_STORAGE, new BlockPos(7030, 64, 0));
        // The coal goes into slot 2, which leaves slots 0 and 1 empty ahead of it.
        storage.setItem(2, new ItemStack(Items.COAL));
        RbmkComponentBlockEntity hot = place(HbmBlocks.RBMK_BLANK, new BlockPos(7034, 64, 0));
        RbmkComponentBlockEntity cold = place(HbmBlocks.RBMK_BLANK, new BlockPos(7035, 64, 0));
        // Hot drops from 120 to 100 while cold ends at 40, so cold began at 20: a difference of
        // 100, a fifth of which is 20.
        hot.setHeat(120);
        tick(10);
        // A tenth tick passed: the cooler neighbour got a fifth of the difference.
        assertEquals(100.0, hot.heat(), 1e-9);
        assertEquals(40.0, cold.heat(), 1e-9);
        tick(10);
        // After further ticks the coal has moved down to slot 0, closing the gap.
        assertEquals(Items.COAL, storage.getItem(0).getItem());
        assertTrue(storage.getItem(2).isEmpty());
    }

    @Test
    void theRenderSyncCarriesAColumnsStateToTheClient() {
        BlockPos pos = new BlockPos(7040, 64, 0);
        // The block is placed in the client level first, so a client block entity exists to
        // receive the sync.
        Minecraft.getInstance().level.setBlockAndUpdate(pos, HbmBlocks.RBMK_ROD.get().defaultBlockState());
        RbmkComponentBlockEntity server = place(HbmBlocks.RBMK_ROD, pos);
        server.setItem(0, rod(0));
        player.setPos(7040, 64, 3);
        // One server tick sends the column's state to the nearby player.
        tick(1);
        RbmkComponentBlockEntity client = (RbmkComponentBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        assertTrue(client.renderState().hasFuel());
        assertEquals(server.heat(), client.heat());
        // A single fresh rod reports 100 flux, carried over to the client copy.
        assertEquals(100.0, client.lastFlux());
        // The wire keeps only what its bytes hold: crane indicator 300 arrives as 255, colour group 7 as 4.
        NetworkRegistry.deliver(new RbmkRenderSyncPayload(pos, 1, 2, 3, 4, 5, 300, 6, 7, -2, true, false), Minecraft.getInstance().player);
        RbmkRenderSyncPayload read = client.renderState();
        // lidType arrives as 0, and hasFuel false replaces the true synced earlier.
        assertEquals(List.of(255, 4, 0, true, false), List.of(read.craneIndicator(), read.colorGroup(), read.lidType(), read.hasLid(), read.hasFuel()));
    }
}
