// Stand-in for AE2's PatternProviderLogic: the crafting provider of a pattern provider. It holds its
// patterns (decoded, where AE2 keeps encoded pattern items) and, while its node is online, pushes a
// pattern's inputs into the first crafting machine on its host's target sides that takes them. It
// saves and drops its return inventory.
package appeng.helpers.patternprovider;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.util.IConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Unlike AE2's logic, pushing reaches only crafting machines, tried in the host's target order on
 * every push, with no blocking mode, round-robin or fallback to plain inventories.
 */
public class PatternProviderLogic implements ICraftingProvider {
    private static final String RETURN_INV_TAG = "returnInv";

    private final IManagedGridNode mainNode;
    private final PatternProviderLogicHost host;
    private final List<IPatternDetails> patterns = new ArrayList<>();
    private final PatternProviderReturnInventory returnInv;
    private final IConfigManager configManager = new IConfigManager() {
    };
    private boolean online;

    public PatternProviderLogic(IManagedGridNode mainNode, PatternProviderLogicHost host) {
        this.mainNode = mainNode;
        this.host = host;
        this.returnInv = new PatternProviderReturnInventory(host::saveChanges);
    }

    /** The provider's patterns; adding one offers it to the grid. */
    public List<IPatternDetails> getPatternInv() {
        return patterns;
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        return online ? List.copyOf(patterns) : List.of();
    }

    @Override
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) {
        BlockEntity blockEntity = host.getBlockEntity();
        Level level = blockEntity.getLevel();
        if (!online || level == null || !patterns.contains(pattern)) {
            return false;
        }
        for (Direction direction : host.getTargets()) {
            ICraftingMachine machine = level.getCapability(AECapabilities.CRAFTING_MACHINE,
                    blockEntity.getBlockPos().relative(direction), direction.getOpposite());
            if (machine != null && machine.acceptsPlans() && machine.pushPattern(pattern, inputs, direction.getOpposite())) {
                host.saveChanges();
                return true;
            }
        }
        return false;
    }

    /** Reads again whether the node is online. */
    public void onMainNodeStateChanged() {
        online = mainNode.isActive();
    }

    public PatternProviderReturnInventory getReturnInv() {
        return returnInv;
    }

    public IConfigManager getConfigManager() {
        return configManager;
    }

    /** Adds what the return inventory holds. */
    public void addDrops(List<ItemStack> drops) {
        // This drops only the return inventory, while AE2's also drops the encoded pattern items
        // and any stacks still waiting to be sent.
        for (int slot = 0; slot < returnInv.size(); slot++) {
            GenericStack stack = returnInv.getStack(slot);
            if (stack != null && stack.what() instanceof AEItemKey item) {
                drops.add(item.toStack((int) stack.amount()));
            }
        }
    }

    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag inventory = new CompoundTag();
        for (int slot = 0; slot < returnInv.size(); slot++) {
            GenericStack stack = returnInv.getStack(slot);
            if (stack != null && stack.what() instanceof AEItemKey item) {
                inventory.put(String.valueOf(slot), item.toStack((int) stack.amount()).save(registries));
            }
        }
        tag.put(RETURN_INV_TAG, inventory);
    }

    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag inventory = tag.getCompound(RETURN_INV_TAG);
        for (int slot = 0; slot < returnInv.size(); slot++) {
            ItemStack stack = inventory.contains(String.valueOf(slot), CompoundTag.TAG_COMPOUND)
                    ? ItemStack.parseOptional(registries, inventory.getCompound(String.valueOf(slot)))
                    : ItemStack.EMPTY;
            returnInv.setStack(slot, stack.isEmpty() ? null : new GenericStack(AEItemKey.of(stack), stack.getCount()));
        }
    }
}
