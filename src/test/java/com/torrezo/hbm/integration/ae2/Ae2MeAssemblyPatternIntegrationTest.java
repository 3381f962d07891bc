/*
 * Checks the AE2 integration between the ME assembly pattern provider and the assembly machine.
 * The integration stays inert until ModList reports AE2, which markAe2Loaded fakes through a
 * system property before it registers the integration and posts the capability event. The local
 * Pattern and Input records act as AE2 patterns with one input and one output. The tests push them
 * through the grid or straight into a machine port, then read the machine's slot 0 and recipe.
 * unmarkAe2 clears the property after each test, so each test that needs AE2 must call
 * markAe2Loaded itself.
 */
package com.torrezo.hbm.integration.ae2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.helpers.patternprovider.PatternProviderLogic;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.AssemblyMachineBlockEntity;
import com.torrezo.hbm.blockentity.MeAssemblyPatternProviderBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The ME assembly pattern provider pushes patterns into the assembly machine, with AE2 loaded only. */
class Ae2MeAssemblyPatternIntegrationTest {
    /**
     * Tests place blocks near x 6000, 6100 and 6200, so machines and providers from different
     * tests are never adjacent.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * The record components are named after the IInput methods, so the generated accessors
     * implement the interface.
     */
    record Input(GenericStack[] getPossibleInputs, long getMultiplier) implements IPatternDetails.IInput {
    }

    /**
     * The components are named after getInputs and getOutputs, so the record implements
     * IPatternDetails with no method bodies.
     */
    record Pattern(IPatternDetails.IInput[] getInputs, List<GenericStack> getOutputs) implements IPatternDetails {
    }

    /**
     * The input needs amount times multiplier items per craft. For example, amount 1 with
     * multiplier 3 asks for 3 paper, and the output is always one item.
     */
    static IPatternDetails pattern(Item input, long amount, long multiplier, Item output) {
        return new Pattern(new IPatternDetails.IInput[] {new Input(new GenericStack[] {new GenericStack(AEItemKey.of(input), amount)}, multiplier)},
                List.of(new GenericStack(AEItemKey.of(output), 1)));
    }

    /**
     * Puts the given items in one KeyCounter, the form pushPattern takes for a pattern with a
     * single input.
     */
    static KeyCounter[] supplied(Item item, long amount) {
        KeyCounter counter = new KeyCounter();
        counter.add(AEItemKey.of(item), amount);
        return new KeyCounter[] {counter};
    }

    /** AE2 marked loaded, and the integration registered as the start registers it. */
    static void markAe2Loaded() {
        // The property is set before the integration registers and the capability event is posted,
        // so AE2 counts as loaded for both.
        System.setProperty(ModList.LOADED_MODS_PROPERTY, "ae2");
        EventBus bus = new EventBus();
        Ae2MeAssemblyPatternIntegration.register(bus);
        bus.post(new RegisterCapabilitiesEvent());
    }

    @AfterEach
    void unmarkAe2() {
        // The property is cleared so that a later test starts with AE2 unloaded, as the inert half
        // of the first test needs.
        System.clearProperty(ModList.LOADED_MODS_PROPERTY);
    }

    AssemblyMachineBlockEntity placeMachine(BlockPos core) {
        BlockState state = HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get().defaultBlockState();
        level.setBlockAndUpdate(core, state);
        // setBlockAndUpdate does not call the block's placement hook, so it is called here with no
        // placer and an empty stack. This builds the machine around the core, including the port
        // cell core.east().
        state.getBlock().setPlacedBy(level, core, state, null, ItemStack.EMPTY);
        return (AssemblyMachineBlockEntity) level.getBlockEntity(core);
    }

    MeAssemblyPatternProviderBlockEntity placeProvider(BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get().defaultBlockState());
        // One level tick runs after placement and before the block entity and its grid node are
        // read.
        level.tick();
        return (MeAssemblyPatternProviderBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void withAe2LoadedTheProviderPushesAPatternsInputsIntoTheMachineWithoutItNothingHappens() {
        AssemblyMachineBlockEntity inertMachine = placeMachine(new BlockPos(6000, 64, 0));
        MeAssemblyPatternProviderBlockEntity inert = placeProvider(new BlockPos(6002, 64, 0));
        // Without AE2 the provider has no return inventory and no grid node, but the machine
        // itself still accepts patterns.
        assertNull(inert.returnItemHandler());
        assertNull(GridHelper.getNodeHost(level, new BlockPos(6002, 64, 0)));
        assertTrue(inertMachine.canAcceptNetworkPattern());

        markAe2Loaded();
        AssemblyMachineBlockEntity machine = placeMachine(new BlockPos(6010, 64, 0));
        placeProvider(new BlockPos(6012, 64, 0));
        // The node comes from the provider's west side, the side facing the machine placed two
        // blocks west.
        IGridNode node = GridHelper.getNodeHost(level, new BlockPos(6012, 64, 0)).getGridNode(Direction.WEST);
        IPatternDetails bucket = pattern(Items.IRON_INGOT, 3, 1, Items.BUCKET);
        ((PatternProviderLogic) node.getService(ICraftingProvider.class)).getPatternInv().add(bucket);

        // The grid pushes the pattern through the provider, and the machine must end with the 3
        // iron ingots in slot 0 and the bucket recipe selected.
        assertTrue(node.getGrid().pushPattern(bucket, supplied(Items.IRON_INGOT, 3)));
        assertEquals(3, machine.getItem(0).getCount());
        assertEquals(Items.IRON_INGOT, machine.getItem(0).getItem());
        assertEquals(ReinhardtsHBM.id("assembly_machine_bucket"), machine.recipeId());
    }

    @Test
    void theMachineTakesOnlyPatternsOfOneItemOnlyRecipeAtItsPortsWithTheSuppliedInputsAllowed() {
        markAe2Loaded();
        BlockPos core = new BlockPos(6100, 64, 0);
        AssemblyMachineBlockEntity machine = placeMachine(core);
        // Ports are the machine's bottom cells around the core; the core answers only for a side.
        assertNull(level.getCapability(AECapabilities.CRAFTING_MACHINE, core.above(), Direction.UP));
        assertNull(level.getCapability(AECapabilities.CRAFTING_MACHINE, core, null));
        assertNotNull(level.getCapability(AECapabilities.CRAFTING_MACHINE, core, Direction.EAST));
        assertTrue(level.getCapability(AECapabilities.CRAFTING_MACHINE, core, Direction.EAST).acceptsPlans());
        ICraftingMachine port = level.getCapability(AECapabilities.CRAFTING_MACHINE, core.east(), Direction.EAST);

        // A recipe with a fluid input, a count no recipe has, and two outputs are no pattern of it.
        assertFalse(port.pushPattern(pattern(Items.BUCKET, 1, 1, Items.WATER_BUCKET), supplied(Items.BUCKET, 1), Direction.EAST));
        // Two iron ingots match no recipe, so this is refused even though the supplied items fit
        // the pattern.
        assertFalse(port.pushPattern(pattern(Items.IRON_INGOT, 2, 1, Items.BUCKET), supplied(Items.IRON_INGOT, 2), Direction.EAST));
        List<GenericStack> twoOutputs = List.of(new GenericStack(AEItemKey.of(Items.BUCKET), 1), new GenericStack(AEItemKey.of(Items.BOOK), 1));
        // A single output is required, so adding a book to the bucket output is refused.
        assertFalse(port.pushPattern(new Pattern(pattern(Items.IRON_INGOT, 3, 1, Items.BUCKET).getInputs(), twoOutputs),
                supplied(Items.IRON_INGOT, 3), Direction.EAST));
        // What is supplied must be an allowed key within one stack.
        IPatternDetails book = pattern(Items.PAPER, 1, 3, Items.BOOK);
        // Gold is not the pattern's input key, so it is refused.
        assertFalse(port.pushPattern(book, supplied(Items.GOLD_INGOT, 3), Direction.EAST));
        // 65 paper is more than one stack of 64, so it is refused.
        assertFalse(port.pushPattern(book, supplied(Items.PAPER, 65), Direction.EAST));
        // After every rejected push the machine is still free.
        assertTrue(machine.canAcceptNetworkPattern());

        // Amount 1 times multiplier 3 is the recipe's count of 3; then the machine is busy.
        assertTrue(port.acceptsPlans());
        // The push is accepted because 3 paper matches the book recipe's count.
        assertTrue(port.pushPattern(book, supplied(Items.PAPER, 3), Direction.EAST));
        // Once loaded, the machine reports busy and refuses a second identical push, which leaves
        // slot 0 at 3.
        assertFalse(port.acceptsPlans());
        assertFalse(port.pushPattern(book, supplied(Items.PAPER, 3), Direction.EAST));
        assertEquals(3, machine.getItem(0).getCount());
    }

    @Test
    void theReturnInventoryTakesItemsGivesNoneBackAndDropsThemAndTheNodeGoesWithTheBlock() {
        markAe2Loaded();
        BlockPos pos = new BlockPos(6200, 64, 0);
        MeAssemblyPatternProviderBlockEntity provider = placeProvider(pos);
        IItemHandler returns = provider.returnItemHandler();

        // A simulated insert of 10 reports everything accepted, but slot 0 stays empty.
        assertTrue(returns.insertItem(0, new ItemStack(Items.IRON_INGOT, 10), true).isEmpty());
        assertTrue(returns.getStackInSlot(0).isEmpty());
        assertTrue(returns.insertItem(0, new ItemStack(Items.IRON_INGOT, 60), false).isEmpty());
        // After 60 real items only 4 more fit in a stack of 64, so 6 of the 10 come back.
        assertEquals(6, returns.insertItem(0, new ItemStack(Items.IRON_INGOT, 10), false).getCount());
        // Gold comes back whole and isItemValid rejects it too.
        assertEquals(5, returns.insertItem(0, new ItemStack(Items.GOLD_INGOT, 5), false).getCount());
        assertFalse(returns.isItemValid(0, new ItemStack(Items.GOLD_INGOT)));
        // Slot 9 accepts nothing, so the single ingot comes back.
        assertEquals(1, returns.insertItem(9, new ItemStack(Items.IRON_INGOT), false).getCount());
        // Extraction yields nothing and the 64 stay in the slot.
        assertTrue(returns.extractItem(0, 64, false).isEmpty());
        assertEquals(64, returns.getStackInSlot(0).getCount());

        List<ItemStack> drops = new ArrayList<>();
        // appendDrops hands the held 64 ingots out as a drop.
        provider.appendDrops(drops, level, pos);
        assertEquals(64, drops.getFirst().getCount());
        assertNotNull(GridHelper.getNodeHost(level, pos));
        // Removing the block must also remove its grid node host.
        level.removeBlock(pos, false);
        assertNull(GridHelper.getNodeHost(level, pos));
    }
}
