/*
 * Tests HbmFluidContainerTransfer as it moves fluid between container items in machine slots and
 * HbmFluidTank, along with an oilburner heater and a dispenser. drainIntoTank and fillFromTank
 * take one predicate for which fluids are allowed and one for whether an output stack can be
 * placed. They hand any emptied or filled container to a consumer, here the outputs list shared by
 * a test instance. The test cases expect each move to complete in full or change nothing. Infinite
 * containers give or take a fixed amount on each call and remain in their slot.
 */
package com.torrezo.hbm.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.InfiniteFluidContainerItem;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.util.HbmFluidContainerTransfer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Containers in machine slots and the tanks they fill or are filled from. */
class HbmFluidContainerTransferTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    /**
     * Each fluid is looked up by name and must exist, or orElseThrow fails the setup.
     */
    private final HbmFluidDefinition water = HbmFluids.byName("water").orElseThrow();
    private final HbmFluidDefinition oil = HbmFluids.byName("oil").orElseThrow();
    private final HbmFluidDefinition acid = HbmFluids.byName("schrabidic").orElseThrow();
    /**
     * Collects every container the transfers hand back, in order, so tests can read the first and
     * last entries.
     */
    private final List<ItemStack> outputs = new ArrayList<>();

    /**
     * Allows every fluid and every output, so the result depends only on the stack and the tank.
     */
    private boolean drain(ItemStack input, HbmFluidTank tank) {
        return HbmFluidContainerTransfer.drainIntoTank(input, tank, fluid -> true, output -> true, outputs::add);
    }

    @Test
    void bucketsEmptyIntoAndFillFromATankOfTheirFluidOnly() {
        HbmFluidTank tank = new HbmFluidTank(water, 4000);
        ItemStack slot = new ItemStack(Items.WATER_BUCKET, 2);
        // Only one of the two buckets moves: 1000 mB go into the 4000 tank, one bucket is left and
        // one empty bucket is handed back.
        assertTrue(drain(slot, tank));
        assertEquals(1000, tank.amount());
        assertEquals(1, slot.getCount());
        assertSame(Items.BUCKET, outputs.getFirst().getItem());

        ItemStack empty = new ItemStack(Items.BUCKET);
        // The 1000 mB go back into the single empty bucket, which is consumed from its slot while
        // the filled bucket goes to outputs.
        assertTrue(HbmFluidContainerTransfer.fillFromTank(empty, tank, output -> true, outputs::add));
        assertEquals(0, tank.amount());
        assertTrue(empty.isEmpty());
        assertSame(Items.WATER_BUCKET, outputs.getLast().getItem());

        ItemStack lava = new ItemStack(Items.LAVA_BUCKET);
        // A water tank refuses a lava bucket in both the slot check and the drain, so the stack
        // and the tank stay unchanged.
        assertFalse(HbmFluidContainerTransfer.canInsertIntoInputSlot(lava, tank, fluid -> true, output -> true));
        assertFalse(drain(lava, tank));
        assertEquals(1, lava.getCount());
        assertEquals(0, tank.amount());
    }

    @Test
    void waterBottlesEmptyIntoAndFillFromAWaterTank() {
        HbmFluidTank tank = new HbmFluidTank(water, 4000);
        // A water potion bottle counts as 250 mB of water and gives back a glass bottle.
        assertTrue(drain(PotionContents.createItemStack(Items.POTION, Potions.WATER), tank));
        assertEquals(250, tank.amount());
        assertSame(Items.GLASS_BOTTLE, outputs.getFirst().getItem());

        assertTrue(HbmFluidContainerTransfer.fillFromTank(new ItemStack(Items.GLASS_BOTTLE), tank, output -> true, outputs::add));
        assertEquals(0, tank.amount());
        // Filling a glass bottle takes the 250 back and yields a potion whose contents are water.
        assertTrue(outputs.getLast().get(DataComponents.POTION_CONTENTS).is(Potions.WATER));
    }

    @Test
    void theOilburnerEmptiesContainersOfItsFuelFromItsSlot() {
        BlockPos pos = new BlockPos(40, 64, 40);
        level.setBlockAndUpdate(pos, HbmBlocks.HEATER_OILBURNER.get().defaultBlockState());
        HeaterBlockEntity heater = (HeaterBlockEntity) level.getBlockEntity(pos);
        // The identifier in its slot types the tank as oil, and two ore oil go into the container
        // input.
        heater.setItem(HeaterBlockEntity.SLOT_IDENTIFIER, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), oil));
        heater.setItem(HeaterBlockEntity.SLOT_CONTAINER_INPUT, new ItemStack(HbmItems.ORE_OIL.get(), 2));
        level.tick();
        // 250 mB came in and the first 1 mB was burnt; ore oil leaves no container behind.
        assertEquals(249, heater.tank().amount());
        assertEquals(1, heater.getItem(HeaterBlockEntity.SLOT_CONTAINER_INPUT).getCount());
        assertTrue(heater.getItem(HeaterBlockEntity.SLOT_CONTAINER_OUTPUT).isEmpty());
        // One tick of burning leaves the heat at 10.
        assertEquals(10, heater.heat());

        // A lava bucket is the wrong fluid for the oil tank, so it stays in the slot while burning
        // goes on, one more mB down to 248.
        heater.setItem(HeaterBlockEntity.SLOT_CONTAINER_INPUT, new ItemStack(Items.LAVA_BUCKET));
        level.tick();
        assertEquals(Items.LAVA_BUCKET, heater.getItem(HeaterBlockEntity.SLOT_CONTAINER_INPUT).getItem());
        assertEquals(248, heater.tank().amount());
    }

    @Test
    void movesAreWholeOrNone() {
        // A capacity of 1600 holding 1000 leaves 600 free.
        HbmFluidTank tank = new HbmFluidTank(water, 1600);
        tank.setAmount(1000);
        ItemStack bucket = new ItemStack(Items.WATER_BUCKET);
        // 600 free cannot take a whole bucket.
        assertFalse(drain(bucket, tank));
        assertEquals(1, bucket.getCount());
        // No room for the empty bucket: nothing moves.
        tank.setAmount(0);
        // The output rule refuses the empty bucket the drain would produce, so the full bucket is
        // kept and the tank stays at 0.
        assertFalse(HbmFluidContainerTransfer.drainIntoTank(bucket, tank, fluid -> true, output -> false, outputs::add));
        assertEquals(0, tank.amount());
        // A purifier rule that refuses the fluid.
        assertFalse(HbmFluidContainerTransfer.drainIntoTank(bucket, tank, fluid -> fluid != water, output -> true, outputs::add));
        // A tank holding less than a bucket fills none.
        tank.setAmount(999);
        assertFalse(HbmFluidContainerTransfer.fillFromTank(new ItemStack(Items.BUCKET), tank, output -> true, outputs::add));
        // None of the failed moves in this test handed anything to outputs.
        assertTrue(outputs.isEmpty());
    }

    @Test
    void untypedOrPressurizedTanksTakeNoOrdinaryContainer() {
        // A tank made without a fluid type takes no bucket, in either direction.
        HbmFluidTank untyped = new HbmFluidTank(4000);
        assertFalse(drain(new ItemStack(Items.WATER_BUCKET), untyped));
        assertFalse(HbmFluidContainerTransfer.canFillFromTank(new ItemStack(Items.BUCKET), untyped));
        HbmFluidTank pressurized = new HbmFluidTank(water, 4000);
        // conform keeps the water type and sets pressure 2, and a pressurized tank refuses an
        // ordinary bucket.
        pressurized.conform(water, 2);
        assertFalse(drain(new ItemStack(Items.WATER_BUCKET), pressurized));
        // The tank slot checks the capacity, not the fill: a full bucket fits a 1000 tank, not a 999 one.
        assertTrue(HbmFluidContainerTransfer.canInsertIntoTankSlot(new ItemStack(Items.WATER_BUCKET), new HbmFluidTank(water, 1000), fluid -> true));
        assertFalse(HbmFluidContainerTransfer.canInsertIntoTankSlot(new ItemStack(Items.WATER_BUCKET), new HbmFluidTank(water, 999), fluid -> true));
    }

    @Test
    void infiniteContainersGiveAndTakeEachCallAndStay() {
        // The barrel is tied to water and gives 100 mB per call; the universal one, with a null
        // fluid name, gives 50.
        InfiniteFluidContainerItem waterBarrel = new InfiniteFluidContainerItem(new Item.Properties(), "water", 100);
        InfiniteFluidContainerItem universal = new InfiniteFluidContainerItem(new Item.Properties(), null, 50);
        HbmFluidTank tank = new HbmFluidTank(water, 1000);
        ItemStack barrel = new ItemStack(waterBarrel);
        assertTrue(drain(barrel, tank));
        assertTrue(drain(barrel, tank));
        // Two drains add 100 each, 200 in all, and the barrel is not used up.
        assertEquals(200, tank.amount());
        assertEquals(1, barrel.getCount());
        assertTrue(HbmFluidContainerTransfer.fillFromTank(barrel, tank, output -> true, outputs::add));
        assertEquals(100, tank.amount());
        // Taking 100 back hands nothing to outputs, because the barrel stays where it is.
        assertTrue(outputs.isEmpty());

        // A single-fluid barrel works neither on another fluid nor at pressure; a universal one does.
        assertFalse(drain(barrel, new HbmFluidTank(oil, 1000)));
        tank.conform(water, 3);
        // Pressure 3 on the water tank stops the water barrel.
        assertFalse(drain(barrel, tank));
        assertTrue(drain(new ItemStack(universal), tank));
        // The universal container still adds its 50 to the 100 already there at that pressure,
        // giving 150.
        assertEquals(150, tank.amount());
        // Even with an untyped tank and an output rule that refuses everything, the barrel is
        // accepted into the input slot, as it hands back no container.
        assertTrue(HbmFluidContainerTransfer.canInsertIntoInputSlot(barrel, new HbmFluidTank(4000), fluid -> true, output -> false));
    }

    @Test
    void aTankOfSchrabidicAcidFillsABucketOfItThatPoursBack() {
        HbmFluidTank tank = new HbmFluidTank(acid, 1000);
        tank.setAmount(1000);
        // An empty bucket filled with schrabidic acid becomes the mod's acid bucket, tagged with
        // the fluid name in its VARIANT component.
        assertTrue(HbmFluidContainerTransfer.fillFromTank(new ItemStack(Items.BUCKET), tank, output -> true, outputs::add));
        ItemStack full = outputs.getFirst();
        assertSame(HbmItems.BUCKET_SCHRABIDIC_ACID.get(), full.getItem());
        assertEquals("schrabidic", full.get(LegacyItemComponents.VARIANT.get()));
        // Draining that bucket pours the 1000 back and returns an ordinary empty bucket.
        assertTrue(drain(full, tank));
        assertEquals(1000, tank.amount());
        assertSame(Items.BUCKET, outputs.getLast().getItem());
    }

    @Test
    void aDispenserPoursAFilledContainerIntoTheTankItFacesUnlessItIsFull() {
        BlockPos pos = new BlockPos(19700, 64, 0);
        // The dispenser faces east, so the heater one block east is the tank it pours into.
        level.setBlockAndUpdate(pos, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
        level.setBlockAndUpdate(pos.east(), HbmBlocks.HEATER_OILBURNER.get().defaultBlockState());
        HbmFluidTank tank = ((HeaterBlockEntity) level.getBlockEntity(pos.east())).tank();
        BlockSource dispenser = new BlockSource(level, pos, level.getBlockState(pos));
        DispenseItemBehavior pour = DispenserBlock.DISPENSER_REGISTRY.get(HbmItems.BUCKET_SCHRABIDIC_ACID.get());
        // filledStack gives an acid-filled bucket, and two of them show one being used per
        // dispense.
        ItemStack buckets = HbmItems.BUCKET_SCHRABIDIC_ACID.get().filledStack(acid).copyWithCount(2);
        // One bucket is poured, the tank takes acid as its type with 1000 mB, and one bucket is
        // left.
        assertEquals(1, pour.dispense(dispenser, buckets).getCount());
        assertSame(acid, tank.type());
        assertEquals(1000, tank.amount());
        // With the tank at TANK_CAPACITY, the second dispense pours nothing, so the count stays 1
        // and the tank stays full.
        tank.setAmount(HeaterBlockEntity.TANK_CAPACITY);
        assertEquals(1, pour.dispense(dispenser, buckets).getCount());
        assertEquals(HeaterBlockEntity.TANK_CAPACITY, tank.amount());
    }
}
