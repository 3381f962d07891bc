/*
 * A safe that stays locked until its circuit puzzle is solved. The puzzle is generated on first
 * use by SafeCircuit.generate under the SafeLockRules of the safe's difficulty; each step a player
 * sends goes through applyCircuitAction, and the step that solves the board lets the payload
 * unlock the safe, which then fills its inventory from the loot pool of its rules. Unlocked, the
 * safe is the MenuProvider of its own inventory, and any spiders shut inside are released on the
 * player who opened it.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.loot.HbmLootTables;
import com.torrezo.hbm.menu.SafeMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.safelock.SafeCircuit;
import com.torrezo.hbm.safelock.SafeLockRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SafeBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int SLOTS = 15;
    /** An opened safe holds LOOT_MIN to LOOT_MAX - 1 stacks. */
    private static final int LOOT_MIN = 3;
    private static final int LOOT_MAX = 7;

    private final SimpleContainer items = new SimpleContainer(SLOTS) {
        @Override
        public void setChanged() {
            SafeBlockEntity.this.setChanged();
        }
    };
    private ResourceLocation difficulty = ReinhardtsHBM.id("safe_lock/normal");
    private boolean locked = true;
    private int spiders;
    private SafeCircuit.State circuit;

    public SafeBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.SAFE.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return items.removeItem(slot, count);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return items.removeItemNoUpdate(slot);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clearContent();
    }

    public boolean isLocked() {
        return locked;
    }

    /** The puzzle, generated from the difficulty's rules the first time it is asked for. */
    public SafeCircuit.State circuitState() {
        if (circuit == null) {
            circuit = SafeCircuit.generate(level.random, SafeLockRules.get(difficulty));
        }
        return circuit;
    }

    /**
     * Applies one step: place puts piece a at anchor b with the rotation, move does the same for a
     * piece already on the board, rotate turns piece a, return takes it off the board. True when
     * the step changed the board and the board is then solved.
     */
    public boolean applyCircuitAction(int action, int a, int b, int rotation, int shape) {
        SafeCircuit.State state = circuitState();
        boolean changed = switch (action) {
            case SafeCircuit.ACTION_PLACE -> SafeCircuit.place(state, a, b, rotation);
            case SafeCircuit.ACTION_MOVE -> a >= 0 && a < state.pieceCell().length
                    && state.pieceCell()[a] != SafeCircuit.NO_CELL && SafeCircuit.place(state, a, b, rotation);
            case SafeCircuit.ACTION_ROTATE -> SafeCircuit.rotatePiece(state, a);
            case SafeCircuit.ACTION_RETURN -> SafeCircuit.returnPiece(state, a);
            default -> false;
        };
        if (changed) {
            setChanged();
        }
        return changed && SafeCircuit.solved(state);
    }

    public void unlock() {
        locked = false;
        if (level instanceof ServerLevel serverLevel) {
            HbmLootTables.fillContainer(serverLevel, this, SafeLockRules.get(difficulty).lootPool(), LOOT_MIN, LOOT_MAX, level.random);
        }
        setChanged();
    }

    /** Lets out the spiders shut inside, next to the safe, once. */
    public void releaseSpiders(Player player) {
        for (; spiders > 0; spiders--) {
            CaveSpider spider = EntityType.CAVE_SPIDER.create(level);
            spider.moveTo(worldPosition.getX() + 0.5D, worldPosition.getY() + 1.0D, worldPosition.getZ() + 0.5D, 0.0F, 0.0F);
            level.addFreshEntity(spider);
        }
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.reinhardtshbm.safe");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new SafeMenu(containerId, inventory, this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("difficulty")) {
            difficulty = ResourceLocation.parse(tag.getString("difficulty"));
        }
        locked = !tag.contains("locked") || tag.getBoolean("locked");
        spiders = tag.getInt("spiders");
        items.getItems().clear();
        ContainerHelper.loadAllItems(tag, items.getItems(), registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("difficulty", difficulty.toString());
        tag.putBoolean("locked", locked);
        tag.putInt("spiders", spiders);
        ContainerHelper.saveAllItems(tag, items.getItems(), registries);
    }
}
