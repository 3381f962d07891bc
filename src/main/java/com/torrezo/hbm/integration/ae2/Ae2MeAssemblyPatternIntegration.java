/*
 * Connects the assembly machine to AE2 autocrafting. Capabilities expose an ICraftingMachine
 * adapter on the machine core and on its dummy blocks, but only where the machine reports a
 * network pattern port. When AE2 pushes a pattern, the adapter resolves it to exactly one
 * item-only assembly recipe, turns the requested key counters into concrete stacks, and hands both
 * to the machine. The bridge class backs the pattern provider block entity with an AE2 grid node
 * and PatternProviderLogic. It creates the node lazily on a server tick and destroys it on chunk
 * unload or removal.
 */
package com.torrezo.hbm.integration.ae2;

import appeng.api.AECapabilities;
import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageMounts;
import appeng.api.storage.IStorageProvider;
import appeng.api.util.IConfigManager;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.helpers.patternprovider.PatternProviderReturnInventory;
import appeng.menu.locator.MenuLocators;

import com.torrezo.hbm.blockentity.AssemblyMachineBlockEntity;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.MeAssemblyPatternProviderBlockEntity;
import com.torrezo.hbm.blockentity.MeAssemblyPatternProviderBridge;
import com.torrezo.hbm.recipe.AssemblyMachineRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;

public final class Ae2MeAssemblyPatternIntegration {
    private Ae2MeAssemblyPatternIntegration() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(Ae2MeAssemblyPatternIntegration::registerCapabilities);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                AECapabilities.CRAFTING_MACHINE,
                (BlockEntityType) HbmBlockEntities.ASSEMBLY_MACHINE.get(),
                (blockEntity, side) -> {
                    AssemblyMachineBlockEntity assembly = (AssemblyMachineBlockEntity) blockEntity;
                    // The block state must be the assembly machine itself. A sideless query (null
                    // side) never gets an adapter.
                    if (!assembly.getBlockState().is((Block) HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get()) || side == null) {
                        return null;
                    }
                    // The port tested here is the neighbouring position on the queried side, and
                    // the adapter is keyed by that same position.
                    BlockPos port = assembly.getBlockPos().relative((Direction) side);
                    return assembly.isNetworkPatternPort(port)
                            ? new AssemblyMachineCraftingAdapter(assembly, port)
                            : null;
                });
        // Dummy blocks of the multiblock answer for their core, so AE2 can reach the machine
        // through any configured port block.
        event.registerBlockEntity(
                AECapabilities.CRAFTING_MACHINE,
                (BlockEntityType) HbmBlockEntities.MACHINE_DUMMY.get(),
                (blockEntity, side) -> resolveDummyMachine((MachineDummyBlockEntity) blockEntity));
    }

    /**
     * Returns null unless three things hold: the dummy's core is an assembly machine, it is in the
     * assembly machine state, and the dummy's own position is a port. The adapter keeps the dummy
     * position so that later pushes recheck that same port.
     */
    private static @Nullable AssemblyMachineCraftingAdapter resolveDummyMachine(MachineDummyBlockEntity dummy) {
        BlockEntity core = dummy.core();
        if (!(core instanceof AssemblyMachineBlockEntity assembly)
                || !assembly.getBlockState().is((Block) HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get())
                || !assembly.isNetworkPatternPort(dummy.getBlockPos())) {
            return null;
        }
        return new AssemblyMachineCraftingAdapter(assembly, dummy.getBlockPos());
    }

    /**
     * Finds the single recipe this pattern encodes. The pattern must have exactly one item output.
     * The recipe must have no fluid inputs or outputs and no extra outputs, and its result must
     * equal that item and amount. Its inputs must also match slot by slot. If two recipes match,
     * the result is empty, so an ambiguous pattern is refused rather than guessed.
     */
    private static Optional<ResourceLocation> findRecipeId(
            AssemblyMachineBlockEntity machine,
            IPatternDetails pattern) {
        // Copied to an array so the single-output check can use its length and first element.
        GenericStack[] outputs = pattern.getOutputs().toArray(GenericStack[]::new);
        if (outputs.length != 1 || !(outputs[0].what() instanceof AEItemKey output)) {
            return Optional.empty();
        }

        List<ResourceLocation> matches = new ArrayList<>(1);
        for (RecipeHolder<AssemblyMachineRecipe> holder : machine.networkPatternRecipes()) {
            AssemblyMachineRecipe recipe = holder.value();
            if (!recipe.inputFluids().isEmpty()
                    || !recipe.outputFluids().isEmpty()
                    || !recipe.outputs().isEmpty()
                    || !AEItemKey.of(recipe.result()).equals(output)
                    || recipe.result().getCount() != outputs[0].amount()
                    || !patternInputsMatch(recipe, pattern.getInputs())) {
                continue;
            }

            matches.add(holder.id());
            // A second match ends the search at once, since the result is already known to be
            // ambiguous.
            if (matches.size() > 1) {
                return Optional.empty();
            }
        }
        return matches.stream().findFirst();
    }

    /**
     * Compares pattern slots to recipe ingredients by index, so order matters. Every alternative
     * in a slot must be an item the ingredient accepts, and its amount times the slot multiplier
     * must equal the ingredient count. For example, amount 2 with multiplier 2 matches a count of
     * 4. A recipe with no ingredients never matches.
     */
    private static boolean patternInputsMatch(AssemblyMachineRecipe recipe, IPatternDetails.IInput[] inputs) {
        if (recipe.ingredients().isEmpty() || inputs.length != recipe.ingredients().size()) {
            return false;
        }

        for (int index = 0; index < inputs.length; index++) {
            IPatternDetails.IInput input = inputs[index];
            GenericStack[] possible = input.getPossibleInputs();
            AssemblyMachineRecipe.CountedIngredient recipeInput = recipe.ingredients().get(index);
            if (possible.length == 0) {
                return false;
            }

            // All alternatives must pass, not just one, so any substitute AE2 might supply is
            // still valid for the recipe.
            for (GenericStack option : possible) {
                if (!(option.what() instanceof AEItemKey item)) {
                    return false;
                }
                if (!recipeInput.ingredient().test(item.toStack())
                        || option.amount() * input.getMultiplier() != recipeInput.count()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Turns what AE2 actually supplies into one ItemStack per pattern slot, keeping slot order.
     * Each counter must hold exactly one item key, with an amount from 1 to its max stack size,
     * and that key must be among the slot's possible inputs. Any violation returns null, so
     * nothing is pushed.
     */
    private static @Nullable List<ItemStack> readConcreteInputs(IPatternDetails pattern, KeyCounter[] inputs) {
        IPatternDetails.IInput[] patternInputs = pattern.getInputs();
        if (inputs.length != patternInputs.length) {
            return null;
        }

        List<ItemStack> concrete = new ArrayList<>(inputs.length);
        for (int index = 0; index < inputs.length; index++) {
            KeyCounter requested = inputs[index];
            if (requested.size() != 1) {
                return null;
            }
            Object2LongMap.Entry<AEKey> first = requested.getFirstEntry();
            if (first == null || !(first.getKey() instanceof AEItemKey item)) {
                return null;
            }
            long amount = first.getLongValue();
            // Limiting the amount to one stack keeps the int cast below exact. For example, 65 of
            // an item whose max stack size is 64 is rejected.
            if (amount <= 0L || amount > item.getMaxStackSize()) {
                return null;
            }

            ItemStack stack = item.toStack((int) amount);
            boolean allowed = false;
            for (GenericStack possible : patternInputs[index].getPossibleInputs()) {
                if (possible.what().equals(item)) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                return null;
            }
            concrete.add(stack);
        }
        return concrete;
    }

    /**
     * The ICraftingMachine that AE2 sees. Every call re-validates the stored position against the
     * machine's current port setting.
     */
    private static final class AssemblyMachineCraftingAdapter implements ICraftingMachine {
        private final AssemblyMachineBlockEntity machine;
        private final BlockPos capabilityPos;

        private AssemblyMachineCraftingAdapter(AssemblyMachineBlockEntity machine, BlockPos capabilityPos) {
            this.machine = machine;
            // Stored immutable so a mutable position passed in cannot change under the adapter.
            this.capabilityPos = capabilityPos.immutable();
        }

        @Override
        public PatternContainerGroup getCraftingMachineInfo() {
            return new PatternContainerGroup(
                    AEItemKey.of((ItemLike) HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get()),
                    Component.translatable("block.reinhardtshbm.machine_assembly_machine"),
                    List.of(Component.translatable("message.reinhardtshbm.me_assembly_pattern_provider.target")));
        }

        @Override
        public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs, Direction side) {
            // The adapter can outlive the check made when the capability was created, so the port
            // and level are checked again on every push.
            if (!machine.isNetworkPatternPort(capabilityPos) || machine.getLevel() == null) {
                return false;
            }

            Optional<ResourceLocation> recipeId = findRecipeId(machine, pattern);
            if (recipeId.isEmpty()) {
                return false;
            }

            // Inputs are read only after a recipe is found. A false return tells AE2 the push was
            // refused, and the inputs stay with the provider.
            List<ItemStack> suppliedInputs = readConcreteInputs(pattern, inputs);
            return suppliedInputs != null && machine.acceptNetworkPattern(recipeId.get(), suppliedInputs);
        }

        @Override
        public boolean acceptsPlans() {
            // Lets AE2 skip pushing while the port is gone or the machine cannot take another
            // pattern.
            return machine.isNetworkPatternPort(capabilityPos) && machine.canAcceptNetworkPattern();
        }
    }

    /**
     * Implements the pattern provider block entity's bridge using AE2's own PatternProviderLogic.
     * The managed grid node carries both the crafting provider service and a storage provider
     * service, and node listener events are forwarded to the logic.
     */
    public static final class Ae2MeAssemblyPatternProviderBridge implements MeAssemblyPatternProviderBridge,
            PatternProviderLogicHost,
            IGridNodeListener<Ae2MeAssemblyPatternProviderBridge>,
            IStorageProvider {
        private static final String LOGIC_TAG = "ProviderLogic";
        private static final String NODE_TAG = "ProviderNode";

        private final MeAssemblyPatternProviderBlockEntity host;
        private final IManagedGridNode node;
        private final PatternProviderLogic logic;
        private final IItemHandler returnItemHandler;
        /**
         * nodeCreated guards against creating the node twice. removed stops creation for good once
         * the block entity is gone.
         */
        private boolean nodeCreated;
        private boolean removed;

        public Ae2MeAssemblyPatternProviderBridge(MeAssemblyPatternProviderBlockEntity host) {
            this.host = host;
            // The node needs a channel, connects on all six sides and lives in the world, so the
            // block uses a channel like other in-world devices.
            this.node = GridHelper.createManagedNode(this, this)
                    .setFlags(GridFlags.REQUIRE_CHANNEL)
                    .setInWorldNode(true)
                    .setExposedOnSides(EnumSet.allOf(Direction.class))
                    .setVisualRepresentation((ItemLike) HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get())
                    .setTagName("hbm_me_assembly_pattern_provider");
            this.logic = new PatternProviderLogic(this.node, this);
            this.returnItemHandler = new ReturnInventoryItemHandler();
            // Services are added before the node is created in tick, so they are present when the
            // node joins a grid.
            this.node.addService(ICraftingProvider.class, this.logic);
            this.node.addService(IStorageProvider.class, this);
        }

        @Override
        public void tick() {
            // Runs only on the server. After a chunk unload, nodeCreated is false, so the node is
            // created again on the next tick. After setRemoved it is never recreated.
            if (!removed && !nodeCreated && host.getLevel() != null && !host.getLevel().isClientSide()) {
                node.create(host.getLevel(), host.getBlockPos());
                nodeCreated = true;
            }
        }

        @Override
        public void writeToTag(CompoundTag tag, HolderLookup.Provider registries) {
            // readFromTag reads in the same order: logic first, then node.
            logic.writeToNBT(tag, registries);
            node.saveToNBT(tag);
        }

        @Override
        public void readFromTag(CompoundTag tag, HolderLookup.Provider registries) {
            logic.readFromNBT(tag, registries);
            node.loadFromNBT(tag);
        }

        @Override
        public IItemHandler returnItemHandler() {
            return returnItemHandler;
        }

        @Override
        public boolean openMenu(Player player) {
            if (host.getLevel() == null || host.getLevel().isClientSide()) {
                return false;
            }
            // The menu is opened only on the server; clients get false.
            openMenu(player, MenuLocators.forBlockEntity(host));
            return true;
        }

        @Override
        public void appendDrops(List<ItemStack> drops, Level level, BlockPos pos) {
            logic.addDrops(drops);
        }

        @Override
        public void onChunkUnloaded() {
            // removed is left unset here so the node can come back when the chunk reloads.
            node.destroy();
            nodeCreated = false;
        }

        @Override
        public void setRemoved() {
            removed = true;
            node.destroy();
            nodeCreated = false;
        }

        @Override
        public PatternProviderLogic getLogic() {
            return logic;
        }

        @Override
        public BlockEntity getBlockEntity() {
            return host;
        }

        @Override
        public EnumSet<Direction> getTargets() {
            // The logic may push patterns toward every side.
            return EnumSet.allOf(Direction.class);
        }

        @Override
        public void saveChanges() {
            host.setChanged();
        }

        @Override
        public AEItemKey getTerminalIcon() {
            return AEItemKey.of((ItemLike) HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get());
        }

        @Override
        public IConfigManager getConfigManager() {
            return logic.getConfigManager();
        }

        @Override
        public PatternContainerGroup getTerminalGroup() {
            return new PatternContainerGroup(
                    getTerminalIcon(),
                    Component.translatable("block.reinhardtshbm.machine_me_assembly_pattern_provider"),
                    List.of(Component.translatable("message.reinhardtshbm.me_assembly_pattern_provider.description")));
        }

        @Override
        public IGrid getGrid() {
            return node.getGrid();
        }

        @Override
        public void mountInventories(IStorageMounts mounts) {
            // Mounts the return inventory as network storage, so items sent back by machines flow
            // into the ME system.
            mounts.mount(logic.getReturnInv());
        }

        @Override
        public void onSaveChanges(Ae2MeAssemblyPatternProviderBridge owner, IGridNode node) {
            saveChanges();
        }

        @Override
        public void onGridChanged(Ae2MeAssemblyPatternProviderBridge owner, IGridNode node) {
            // Grid changes and node state changes both make the logic re-evaluate the node state.
            logic.onMainNodeStateChanged();
        }

        @Override
        public void onStateChanged(Ae2MeAssemblyPatternProviderBridge owner, IGridNode node, IGridNodeListener.State state) {
            logic.onMainNodeStateChanged();
        }

        public ItemStack getMainMenuIcon() {
            return new ItemStack((ItemLike) HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get());
        }

        /**
         * Exposes the logic's return inventory as an insert-only item handler for automation
         * around the block.
         */
        private final class ReturnInventoryItemHandler implements IItemHandler {
            private final PatternProviderReturnInventory inventory = logic.getReturnInv();

            @Override
            public int getSlots() {
                return inventory.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                if (slot < 0 || slot >= getSlots()) {
                    return ItemStack.EMPTY;
                }
                GenericStack stack = inventory.getStack(slot);
                if (stack == null || !(stack.what() instanceof AEItemKey item)) {
                    return ItemStack.EMPTY;
                }
                // Clamped to one stack: 100 of an item with max stack size 64 reports 64.
                return item.toStack((int) Math.min(stack.amount(), item.getMaxStackSize()));
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (slot < 0 || slot >= getSlots() || stack.isEmpty() || !inventory.canInsert()) {
                    return stack;
                }
                AEItemKey key = AEItemKey.of(stack);
                // The simulate flag maps to AE2's SIMULATE or MODULATE, so a simulated insert
                // reports the same amount without changing the inventory.
                long inserted = inventory.insert(slot, key, stack.getCount(),
                        simulate ? Actionable.SIMULATE : Actionable.MODULATE);
                if (inserted >= stack.getCount()) {
                    return ItemStack.EMPTY;
                }
                // Returns a copy shrunk by what was accepted; the caller's stack is not modified.
                ItemStack remainder = stack.copy();
                remainder.shrink((int) inserted);
                return remainder;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Extraction is always refused; returned items leave only through the network
                // mount.
                return ItemStack.EMPTY;
            }

            @Override
            public int getSlotLimit(int slot) {
                if (slot < 0 || slot >= getSlots()) {
                    return 0;
                }
                GenericStack stack = inventory.getStack(slot);
                // An empty slot, or one holding a non-item key, reports 64.
                return stack != null && stack.what() instanceof AEItemKey item ? item.getMaxStackSize() : 64;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Checks the slot range, a non-empty stack, the inventory's global insert flag,
                // and the per-slot filter, the same conditions insertItem relies on.
                return slot >= 0
                        && slot < getSlots()
                        && !stack.isEmpty()
                        && inventory.canInsert()
                        && inventory.isAllowedIn(slot, AEItemKey.of(stack));
            }
        }
    }
}
