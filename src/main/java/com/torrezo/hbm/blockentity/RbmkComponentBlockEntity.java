/*
 * The shared behaviour of the RBMK columns. A column holds heat, 20 (its surroundings) when built.
 * Every tenth game tick it evens its heat out with the columns beside it: it gives each cooler
 * neighbour a fifth of the difference, so heat only flows downhill and is never lost. Its
 * inventory has 18 slots, as many as the largest column (the autoloader) uses; its block says how
 * many this kind uses (RbmkComponentBlock.slots), and only those are offered to players and
 * automation. A fuel channel burns the RBMK fuel rod in its slot 0: the rod wears, warms the column
 * and sends its flux to the four columns beside it, and it takes the column's heat. A column takes
 * in the flux of its neighbours only while it can absorb a neutron stream (canAbsorbNeutronStream).
 * Columns with tanks offer them through RbmkFluidHandler at the ports their kind names and push
 * their output through pushFluidThroughPorts to the blocks named by RbmkFluidOutput (the block at
 * pos, reached from side). The server tick runs the kind's own work, pushes its fluid, then the
 * step before diffusion and the diffusion, and publishes its render state (RbmkRenderSyncPayload)
 * to the players within 15 blocks when it changed; the client keeps the last state it was sent.
 * Its menu (RbmkComponentMenu) carries in menu data: 0 heat, 1 flux, 2 the autoloader's piston in
 * thousandths, 3 its cycle, 4 the boiler's compression, 5 its steam output, 6 water, 7 steam, 8 the
 * outgasser's progress, 9 its gas; the menu sets 3 and 4.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.RbmkComponentBlock;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.RbmkFuelRodItem;
import com.torrezo.hbm.menu.RbmkComponentMenu;
import com.torrezo.hbm.network.RbmkRenderSyncPayload;
import com.torrezo.hbm.recipe.RbmkOutgasserRecipe;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public abstract class RbmkComponentBlockEntity extends AbstractMachineBlockEntity implements MachineInventory, NeutronFluxProvider {
    public static final int INVENTORY_SLOTS = 18;
    /** The storage column's slots. */
    protected static final int[] STORAGE_SLOTS = IntStream.range(0, 12).toArray();
    private static final double AMBIENT_HEAT = 20.0D;
    private static final double DIFFUSION_SHARE = 0.2D;
    /** A rod must have cooled below this before an autoloader may pull it. */
    private static final double AUTOLOADER_MAX_ROD_HEAT = 100.0D;
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    protected double heat = AMBIENT_HEAT;
    protected double lastFlux;
    protected double lastFluxFastRatio;
    /** What a burning fuel rod sent to each neighbour this tick. */
    private NeutronFlux emittedFlux = NeutronFlux.NONE;
    private @Nullable RbmkRenderSyncPayload lastPublished;
    private @Nullable RbmkRenderSyncPayload renderState;

    protected RbmkComponentBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, INVENTORY_SLOTS);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RbmkComponentBlockEntity column) {
        if (level.isClientSide) {
            column.clientTickComponent(level, pos);
            return;
        }
        column.burnFuel();
        column.tickComponent(level, pos, state);
        column.pushComponentFluid(level);
        column.beforeHeatDiffusion(level, pos);
        if (level.getGameTime() % 10L == 0L) {
            column.diffuseHeat(level, pos);
        }
        column.publishRenderSnapshot(false);
    }

    /** The column's block name, which its menu's title reads. */
    @Override
    public String machineId() {
        return BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock()).getPath();
    }

    public double heat() {
        return heat;
    }

    public void setHeat(double heat) {
        this.heat = heat;
        setChanged();
    }

    public double lastFlux() {
        return lastFlux;
    }

    public boolean isFuelChannel() {
        return getBlockState().getBlock() instanceof RbmkComponentBlock block && block.fuelChannel();
    }

    /** How many slots this kind of column uses. */
    public int columnSlots() {
        return getBlockState().getBlock() instanceof RbmkComponentBlock block ? Math.min(block.slots(), INVENTORY_SLOTS) : 0;
    }

    protected NonNullList<ItemStack> inventoryItems() {
        return items;
    }

    // The kinds' own work and values; a column without the feature keeps these defaults.

    protected void tickComponent(Level level, BlockPos pos, BlockState state) {
    }

    protected void clientTickComponent(Level level, BlockPos pos) {
    }

    protected void beforeHeatDiffusion(Level level, BlockPos pos) {
    }

    protected void pushComponentFluid(Level level) {
    }

    protected double autoloaderPistonForData() {
        return 0.0D;
    }

    /** The piston's value at the start of this tick. */
    protected double autoloaderPistonPreviousValue() {
        return 0.0D;
    }

    public int autoloaderCycle() {
        return 0;
    }

    protected boolean autoloaderRetracting() {
        return false;
    }

    protected void setAutoloaderCycleFromData(int value) {
    }

    public double autoloaderPiston(float partialTick) {
        return 0.0D;
    }

    public @Nullable HbmFluidTank waterTank() {
        return null;
    }

    public @Nullable HbmFluidTank steamTank() {
        return null;
    }

    /** The tank that outputs may drain. */
    public @Nullable HbmFluidTank exposedOutputTank() {
        return null;
    }

    public int steamCompression() {
        return 0;
    }

    protected int boilerOutputAmount() {
        return 0;
    }

    protected void setSteamCompressionValue(int value) {
    }

    public @Nullable HbmFluidTank outgasserGasTank() {
        return null;
    }

    public double outgasserProgress() {
        return 0.0D;
    }

    /** Heat used to boil one unit of water. */
    protected double boilerHeatConsumption() {
        return 0.1D;
    }

    /** How fast outgassing goes; the standard speed. */
    protected double outgasserSpeedMod() {
        return 1.0D;
    }

    // Fuel rods and neutron flux.

    protected static double remainingFuelPercent(ItemStack stack) {
        return RbmkFuelRodItem.remainingFuelPercent(stack);
    }

    /** Nothing installed, anything but a fuel rod, or a rod cooled enough to handle. */
    protected boolean coldEnoughForAutoloader(ItemStack stack) {
        return !(stack.getItem() instanceof RbmkFuelRodItem) || RbmkFuelRodItem.hullHeat(stack) < AUTOLOADER_MAX_ROD_HEAT;
    }

    /** The fuel channel whose base lies a column height below pos, where an autoloader reaches. */
    protected @Nullable RbmkComponentBlockEntity rodBelow(Level level, BlockPos pos) {
        return level.getBlockEntity(pos.below(RbmkComponentBlock.columnHeight(level))) instanceof RbmkComponentBlockEntity column
                && column.isFuelChannel() ? column : null;
    }

    private void burnFuel() {
        emittedFlux = NeutronFlux.NONE;
        ItemStack rod = items.get(0);
        if (!isFuelChannel() || !(rod.getItem() instanceof RbmkFuelRodItem fuel)) {
            if (isFuelChannel() && (lastFlux != 0.0D || lastFluxFastRatio != 0.0D)) {
                lastFlux = 0.0D;
                lastFluxFastRatio = 0.0D;
                setChanged();
            }
            return;
        }
        emittedFlux = fuel.burnTick(rod);
        if (emittedFlux.total() > 0.0D) {
            heat += fuel.heatPerTick();
        }
        lastFlux = emittedFlux.total();
        lastFluxFastRatio = emittedFlux.fastRatio();
        RbmkFuelRodItem.setHullHeat(rod, heat);
        setChanged();
    }

    @Override
    public NeutronFlux neutronFluxToward(BlockPos target) {
        return emittedFlux;
    }

    protected boolean canAbsorbNeutronStream(Level level) {
        return false;
    }

    /** The flux the providers beside the column send it; none while it cannot absorb a stream. */
    protected NeutronFlux rbmkIncomingSpectrum(Level level, BlockPos pos) {
        NeutronFlux incoming = NeutronFlux.NONE;
        if (!canAbsorbNeutronStream(level)) {
            return incoming;
        }
        for (Direction side : SIDES) {
            if (level.getBlockEntity(pos.relative(side)) instanceof NeutronFluxProvider provider) {
                incoming = incoming.plus(provider.neutronFluxToward(pos));
            }
        }
        return incoming;
    }

    protected @Nullable RecipeHolder<RbmkOutgasserRecipe> outgasserRecipe(Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        RbmkOutgasserRecipe.Input input = new RbmkOutgasserRecipe.Input(stack);
        return level.getRecipeManager().getAllRecipesFor(HbmRecipeTypes.RBMK_OUTGASSER.get()).stream()
                .filter(holder -> holder.value().matches(input, level)).findFirst().orElse(null);
    }

    private void diffuseHeat(Level level, BlockPos pos) {
        for (Direction side : SIDES) {
            if (level.getBlockEntity(pos.relative(side)) instanceof RbmkComponentBlockEntity neighbour && neighbour.heat < heat) {
                double moved = (heat - neighbour.heat) * DIFFUSION_SHARE;
                heat -= moved;
                neighbour.heat += moved;
                neighbour.setChanged();
                setChanged();
            }
        }
    }

    // Fluids.

    /** The block at pos, reached from side, that a column pushes its output into. */
    public record RbmkFluidOutput(BlockPos pos, Direction side) {
    }

    /** The handler the column gives a block at exposedPos asking from side; null where it has no port. */
    public @Nullable IFluidHandler fluidHandler(BlockPos exposedPos, @Nullable Direction side) {
        return null;
    }

    protected int componentTankCount() {
        return 0;
    }

    protected boolean componentCanFill(BlockPos exposedPos, @Nullable Direction side) {
        return false;
    }

    protected boolean componentCanDrain(BlockPos exposedPos, @Nullable Direction side) {
        return false;
    }

    protected FluidStack componentFluidInTank(int tank) {
        return FluidStack.EMPTY;
    }

    protected int componentTankCapacity(int tank) {
        return 0;
    }

    protected boolean componentIsFluidValid(int tank, FluidStack stack) {
        return false;
    }

    protected int componentFill(FluidStack resource, IFluidHandler.FluidAction action) {
        return 0;
    }

    protected FluidStack componentDrain(FluidStack resource, IFluidHandler.FluidAction action) {
        return FluidStack.EMPTY;
    }

    protected FluidStack componentDrain(int maxDrain, IFluidHandler.FluidAction action) {
        return FluidStack.EMPTY;
    }

    /** An RBMK loader one or two blocks under the base, the nearer first; null without one. */
    private @Nullable BlockPos loaderBelow() {
        if (level == null) {
            return null;
        }
        for (int depth = 1; depth <= 2; depth++) {
            if (level.getBlockState(worldPosition.below(depth)).is(HbmBlocks.RBMK_LOADER.get())) {
                return worldPosition.below(depth);
            }
        }
        return null;
    }

    /** A block beside the loader (not above it) asking from the side that faces the loader. */
    protected boolean isLoaderOutputPort(BlockPos exposedPos, @Nullable Direction side) {
        BlockPos loader = loaderBelow();
        if (loader == null || side == null) {
            return false;
        }
        for (Direction out : new Direction[]{Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH, Direction.DOWN}) {
            if (exposedPos.equals(loader.relative(out)) && side == out.getOpposite()) {
                return true;
            }
        }
        return false;
    }

    /** The base's bottom face, or an unsided query. */
    protected boolean isBottomFillPort(BlockPos exposedPos, @Nullable Direction side) {
        return side == null || exposedPos.equals(worldPosition) && side == Direction.DOWN;
    }

    /** The column's top, the loader's outputs, or an unsided query. */
    protected boolean isColumnDrainPort(BlockPos exposedPos, @Nullable Direction side) {
        return side == null
                || exposedPos.equals(worldPosition.above(RbmkComponentBlock.columnHeight(level))) && side == Direction.DOWN
                || isLoaderOutputPort(exposedPos, side);
    }

    /** Offers the tank's fluid to each output in turn, until the tank is empty. */
    protected void pushFluidThroughPorts(Level level, HbmFluidTank tank, List<RbmkFluidOutput> outputs) {
        for (RbmkFluidOutput output : outputs) {
            if (tank.amount() <= 0) {
                return;
            }
            IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, output.pos(), output.side());
            if (target == null || target instanceof RbmkFluidHandler handler && handler.column() == this) {
                continue;
            }
            int accepted = target.fill(tank.getFluidInTank(0), IFluidHandler.FluidAction.EXECUTE);
            if (accepted > 0) {
                tank.drain(tank.type(), accepted, false);
                setChanged();
            }
        }
    }

    /** The column's tanks as seen from one port: fills and drains only where the kind allows them there. */
    protected class RbmkFluidHandler implements IFluidHandler {
        private final BlockPos exposedPos;
        private final @Nullable Direction side;

        public RbmkFluidHandler(BlockPos exposedPos, @Nullable Direction side) {
            this.exposedPos = exposedPos;
            this.side = side;
        }

        RbmkComponentBlockEntity column() {
            return RbmkComponentBlockEntity.this;
        }

        @Override
        public int getTanks() {
            return componentTankCount();
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return componentFluidInTank(tank);
        }

        @Override
        public int getTankCapacity(int tank) {
            return componentTankCapacity(tank);
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return componentIsFluidValid(tank, stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            int filled = componentCanFill(exposedPos, side) ? componentFill(resource, action) : 0;
            if (filled > 0 && action.execute()) {
                setChanged();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return changed(componentCanDrain(exposedPos, side) ? componentDrain(resource, action) : FluidStack.EMPTY, action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return changed(componentCanDrain(exposedPos, side) ? componentDrain(maxDrain, action) : FluidStack.EMPTY, action);
        }

        private FluidStack changed(FluidStack drained, FluidAction action) {
            if (!drained.isEmpty() && action.execute()) {
                setChanged();
            }
            return drained;
        }
    }

    // Rendering.

    protected RbmkRenderSyncPayload renderSnapshot() {
        HbmFluidTank water = waterTank();
        HbmFluidTank steam = steamTank();
        ItemStack rod = items.get(0);
        boolean hasFuel = isFuelChannel() && rod.getItem() instanceof RbmkFuelRodItem;
        return new RbmkRenderSyncPayload(worldPosition, heat, lastFlux, 0.0D, water == null ? 0 : water.amount(),
                steam == null ? 0 : steam.amount(), 0, hasFuel ? 0xFF40FF40 : 0, -1, 0, false, hasFuel);
    }

    /**
     * On the server, sends the column's render state to the players within 15 blocks when it
     * changed since the last one sent, or always when forced; on the client, takes it as its own.
     */
    protected void publishRenderSnapshot(boolean force) {
        if (level == null) {
            return;
        }
        RbmkRenderSyncPayload snapshot = renderSnapshot();
        if (level.isClientSide) {
            renderState = snapshot;
        } else if ((force || !snapshot.equals(lastPublished)) && level instanceof ServerLevel server) {
            lastPublished = snapshot;
            RbmkRenderSyncPayload.sendToTracking(server, snapshot);
        }
    }

    /** The client's copy takes the state the server sent. */
    public void applyClientRenderSync(RbmkRenderSyncPayload payload) {
        heat = payload.heat();
        lastFlux = payload.flux();
        renderState = payload;
    }

    public @Nullable RbmkRenderSyncPayload renderState() {
        return renderState;
    }

    // Inventory and menu.

    @Override
    public int getContainerSize() {
        return columnSlots();
    }

    @Override
    public boolean isValidSlot(int slot) {
        return slot >= 0 && slot < columnSlots();
    }

    @Override
    public boolean isEmpty() {
        return IntStream.range(0, columnSlots()).allMatch(slot -> items.get(slot).isEmpty());
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return isValidSlot(slot) ? ContainerHelper.takeItem(items, slot) : ItemStack.EMPTY;
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    /** A fuel channel takes only fuel rods. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return isValidSlot(slot) && (!isFuelChannel() || stack.getItem() instanceof RbmkFuelRodItem);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return IntStream.range(0, columnSlots()).toArray();
    }

    @Override
    public void dropContents(Level level, BlockPos pos) {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack.copy()));
            }
        }
        clearContent();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RbmkComponentMenu(containerId, inventory, this);
    }

    @Override
    protected int getMenuData(int index) {
        HbmFluidTank water = waterTank();
        HbmFluidTank steam = steamTank();
        HbmFluidTank gas = outgasserGasTank();
        return switch (index) {
            case 0 -> (int) heat;
            case 1 -> (int) lastFlux;
            case 2 -> (int) Math.round(autoloaderPistonForData() * 1000.0D);
            case 3 -> autoloaderCycle();
            case 4 -> steamCompression();
            case 5 -> boilerOutputAmount();
            case 6 -> water == null ? 0 : water.amount();
            case 7 -> steam == null ? 0 : steam.amount();
            case 8 -> (int) outgasserProgress();
            case 9 -> gas == null ? 0 : gas.amount();
            default -> 0;
        };
    }

    @Override
    protected void setMenuData(int index, int value) {
        if (index == 3) {
            setAutoloaderCycleFromData(value);
        } else if (index == 4) {
            setSteamCompressionValue(value);
        } else {
            return;
        }
        setChangedAndSync();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putDouble("heat", heat);
        tag.putDouble("lastFlux", lastFlux);
        tag.putDouble("lastFluxFastRatio", lastFluxFastRatio);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        heat = tag.contains("heat") ? tag.getDouble("heat") : AMBIENT_HEAT;
        lastFlux = tag.getDouble("lastFlux");
        lastFluxFastRatio = tag.getDouble("lastFluxFastRatio");
    }
}
