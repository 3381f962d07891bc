/*
 * A server tick refreshes the orbit check. It then converts one unit of carbon dioxide into one
 * unit of oxygen on a random half of ticks, and offers stored oxygen to each horizontal neighbor
 * through the fluid network helper. Outside callers reach both tanks through one inner handler
 * that accepts only carbon dioxide fills and gives only oxygen drains. Tank contents and the
 * operating flag go into NBT, and that same tag is the client sync payload. The tick resends it
 * when the flag flips or every 20 game ticks. conformTanks runs on load and at the start of each
 * tick to keep capacities and empty tank types fixed.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/** Algae tank: consumes CO2 and produces oxygen while in an orbit dimension. */
public final class AlgaeFilmBlockEntity extends BlockEntity {
    public static final int TANK_CAPACITY = 8_000;
    /**
     * Upper bound offered to one neighbor per tick, so with four horizontal sides at most 4,000
     * units leave per tick.
     */
    private static final int PUSH_PER_SIDE = 1_000;

    private final HbmFluidTank carbonDioxide = new HbmFluidTank(carbonDioxide(), TANK_CAPACITY);
    private final HbmFluidTank oxygen = new HbmFluidTank(oxygen(), TANK_CAPACITY);
    private final IFluidHandler fluidHandler = new AlgaeFluidHandler();

    /**
     * Recomputed on every server tick, and saved so the client sees it through the update tag.
     */
    private boolean canOperate;

    public AlgaeFilmBlockEntity(BlockPos pos, BlockState blockState) {
        super(HbmBlockEntities.ALGAE_FILM.get(), pos, blockState);
    }

    /// Ticks the algae tank's server-side logic; client instances return immediately.
    public static <T extends BlockEntity> void tick(
        final Level level,
        final BlockPos pos,
        final BlockState state,
        final T blockEntity
    ) {
        if (blockEntity instanceof AlgaeFilmBlockEntity film && !level.isClientSide) {
            film.tickServer(level);
        }
    }

    /// Carbon-dioxide input tank, filled through the horizontal sides.
    public HbmFluidTank carbonDioxideTank() {
        return this.carbonDioxide;
    }

    /// Oxygen output tank, pushed to horizontal neighbors each tick.
    public HbmFluidTank oxygenTank() {
        return this.oxygen;
    }

    /// True when the tank is in an orbit dimension and can convert carbon dioxide.
    public boolean canOperate() {
        return this.canOperate;
    }

    /// Returns the fluid handler for horizontal sides or a null side; other sides get none.
    public @Nullable IFluidHandler fluidHandler(final @Nullable Direction side) {
        return side == null || side.getAxis().isHorizontal() ? this.fluidHandler : null;
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // These keys must match the ones read in loadAdditional.
        tag.put("t0", this.carbonDioxide.save());
        tag.put("t1", this.oxygen.save());
        tag.putBoolean("CanOperate", this.canOperate);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.carbonDioxide.load(tag.getCompound("t0"));
        this.oxygen.load(tag.getCompound("t1"));
        this.carbonDioxide.setCapacity(TANK_CAPACITY);
        this.oxygen.setCapacity(TANK_CAPACITY);
        // A tank that loaded with type none gets its fixed fluid back, so later fills and drains
        // by type still match it.
        conformTanks();
        this.canOperate = tag.getBoolean("CanOperate");
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        final CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the save path, so clients receive both tank contents and the operating flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void tickServer(final Level level) {
        conformTanks();
        // Kept so a change of state can force an immediate client update below.
        final boolean wasOperating = this.canOperate;
        // A level with no celestial environment yields an empty result, which counts as not
        // operating.
        this.canOperate = CelestialDimensionEnvironment.forLevel(level)
            .map(environment -> environment == CelestialDimensionEnvironment.ORBIT)
            .orElse(false);
        // On about half the ticks, converts one unit of carbon dioxide into oxygen.
        if (this.canOperate && level.random.nextBoolean()
            && this.carbonDioxide.amount() > 0
            && this.oxygen.amount() < this.oxygen.capacity()) {
            // The guard ensures there is at least one unit of carbon dioxide and room for one more
            // unit of oxygen. For example, with oxygen at 7,999 the last conversion brings it to
            // 8,000, and after that conversion stops.
            this.carbonDioxide.drain(carbonDioxide(), 1, false);
            this.oxygen.fill(oxygen(), 1, false);
        }
        // Runs whether or not the tank can operate, so stored oxygen keeps flowing out even
        // outside orbit.
        pushOxygen(level);
        setChanged();
        // Beyond state changes, game time 40 sends an update (40 % 20 == 0) while 41 does not.
        if (wasOperating != this.canOperate || level.getGameTime() % 20L == 0L) {
            level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void pushOxygen(final Level level) {
        if (this.oxygen.amount() <= 0) {
            return;
        }
        for (final Direction side : Direction.Plane.HORIZONTAL) {
            // Stops early once earlier sides have taken everything.
            if (this.oxygen.amount() <= 0) {
                break;
            }
            // With 2,500 stored and full acceptance, the sides are offered 1,000, then 1,000, then
            // 500, and the fourth side gets nothing.
            final int transfer = Math.min(PUSH_PER_SIDE, this.oxygen.amount());
            final int accepted = HbmFluidNetworks.fillInto(
                level,
                this.worldPosition.relative(side),
                side.getOpposite(),
                HbmFluids.toNeoStack(oxygen(), transfer),
                this.worldPosition,
                true
            );
            if (accepted > 0) {
                // Only the amount the neighbor reports as accepted is removed, so any rejected
                // part stays for the next side or tick.
                this.oxygen.drain(oxygen(), accepted, false);
            }
        }
    }

    private void conformTanks() {
        this.carbonDioxide.setCapacity(TANK_CAPACITY);
        this.oxygen.setCapacity(TANK_CAPACITY);
        if (this.carbonDioxide.type().isNone()) {
            this.carbonDioxide.setType(carbonDioxide());
        }
        if (this.oxygen.type().isNone()) {
            this.oxygen.setType(oxygen());
        }
    }

    private static HbmFluidDefinition carbonDioxide() {
        // Falls back to the none fluid when the name is not registered.
        return HbmFluids.byName("carbondioxide").orElse(HbmFluids.none());
    }

    private static HbmFluidDefinition oxygen() {
        return HbmFluids.byName("oxygen").orElse(HbmFluids.none());
    }

    /**
     * Exposes tank index 0 as carbon dioxide and index 1 as oxygen.
     */
    private final class AlgaeFluidHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(final int tank) {
            return switch (tank) {
                // Each HbmFluidTank holds a single tank, so index 0 reads its contents.
                case 0 -> AlgaeFilmBlockEntity.this.carbonDioxide.getFluidInTank(0);
                case 1 -> AlgaeFilmBlockEntity.this.oxygen.getFluidInTank(0);
                default -> FluidStack.EMPTY;
            };
        }

        @Override
        public int getTankCapacity(final int tank) {
            return tank == 0
                ? AlgaeFilmBlockEntity.this.carbonDioxide.capacity()
                : tank == 1 ? AlgaeFilmBlockEntity.this.oxygen.capacity() : 0;
        }

        @Override
        public boolean isFluidValid(final int tank, final FluidStack stack) {
            // Only tank 0 with carbon dioxide is valid, so the oxygen tank never reports a fluid
            // as valid for insertion.
            return tank == 0
                && HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none()) == carbonDioxide();
        }

        @Override
        public int fill(final FluidStack resource, final FluidAction action) {
            final HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            // Any other fluid, including one that maps to none, is refused with 0.
            if (fluid != carbonDioxide()) {
                return 0;
            }
            final int accepted = AlgaeFilmBlockEntity.this.carbonDioxide.fill(
                fluid,
                resource.getAmount(),
                action.simulate()
            );
            // Simulated or empty fills leave the entity unmarked.
            if (accepted > 0 && !action.simulate()) {
                AlgaeFilmBlockEntity.this.setChanged();
            }
            return accepted;
        }

        @Override
        public FluidStack drain(final FluidStack resource, final FluidAction action) {
            final HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            // After the fluid matches, only the requested amount is passed on to the amount-based
            // drain.
            return fluid == oxygen() ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(final int maxDrain, final FluidAction action) {
            // Always draws from the oxygen tank, whatever the caller expects.
            final HbmFluidStack drained = AlgaeFilmBlockEntity.this.oxygen.drain(
                oxygen(),
                maxDrain,
                action.simulate()
            );
            if (!drained.isEmpty() && !action.simulate()) {
                AlgaeFilmBlockEntity.this.setChanged();
            }
            // Converts the internal stack back to a NeoForge stack, or returns EMPTY if nothing
            // was drained.
            return drained.isEmpty() ? FluidStack.EMPTY : HbmFluids.toNeoStack(drained.type(), drained.amount());
        }
    }
}
