/*
 * Turns the column's heat into steam, drawing from a 10,000-unit water tank into a 1,000,000-unit
 * steam tank. Each server tick boilWater leaves heat up to a cap untouched and converts the excess
 * into water used and steam made. It then removes the matching heat. The compression level 0 to 3
 * picks the steam fluid, the heat cap and a divisor that shrinks the steam yield. Both tanks are
 * exposed through one fluid handler: water can only be filled through the bottom port, and steam
 * can only be drained. Steam is also pushed out through the column top and the faces around a
 * loader below.
 */
package com.torrezo.hbm.blockentity.rbmk;

import com.torrezo.hbm.block.RbmkComponentBlock;
import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class RbmkBoilerBlockEntity extends RbmkComponentBlockEntity {
  private final HbmFluidTank water = new HbmFluidTank(HbmFluids.byName("water").orElse(HbmFluids.none()), 10_000);
  /**
   * Created for plain steam. boilWater fills it with whichever fluid steamFluid picks for the
   * current compression.
   */
  private final HbmFluidTank steam = new HbmFluidTank(HbmFluids.byName("steam").orElse(HbmFluids.none()), 1_000_000);
  private int steamCompression;
  /**
   * Hold the water used and steam made in the last tick. Both reset to 0 at the start of every
   * boilWater call, so they read 0 when nothing boiled.
   */
  private int boilerConsumption;
  private int boilerOutput;

  public RbmkBoilerBlockEntity(BlockPos pos, BlockState blockState) {
    super(HbmBlockEntities.RBMK_BOILER.get(), pos, blockState);
  }

  @Override
  public HbmFluidTank waterTank() {
    return water;
  }

  @Override
  public HbmFluidTank steamTank() {
    return steam;
  }

  @Override
  public HbmFluidTank exposedOutputTank() {
    // Steam is the tank offered to outputs; water is never exposed for draining.
    return steam;
  }

  @Override
  public int steamCompression() {
    return steamCompression;
  }

  @Override
  protected int boilerOutputAmount() {
    return boilerOutput;
  }

  @Override
  protected void setSteamCompressionValue(int value) {
    // Stored unclamped here; only loadAdditional clamps to 0 to 3. The switches below treat any
    // other value like 0.
    steamCompression = value;
  }

  private HbmFluidDefinition steamFluid() {
    return switch (steamCompression) {
      case 1 -> HbmFluids.byName("hotsteam").orElse(HbmFluids.none());
      case 2 -> HbmFluids.byName("superhotsteam").orElse(HbmFluids.none());
      case 3 -> HbmFluids.byName("ultrahotsteam").orElse(HbmFluids.none());
      default -> HbmFluids.byName("steam").orElse(HbmFluids.none());
    };
  }

  private double steamHeatCap() {
    // Heat up to this cap stays in the column and is never turned into steam, so higher
    // compression needs a hotter column.
    return switch (steamCompression) {
      case 1 -> 300;
      case 2 -> 450;
      case 3 -> 600;
      default -> 100;
    };
  }

  private double steamFactor() {
    // Divides the steam yield. One water unit gives 100 steam at level 0, 10 at level 1 and 1 at
    // level 2. At level 3 it takes ten water units to make one steam.
    return switch (steamCompression) {
      case 1 -> 10;
      case 2 -> 100;
      case 3 -> 1000;
      default -> 1;
    };
  }

  @Override
  protected void tickComponent(Level level, BlockPos pos, BlockState state) {
    boilWater(level, pos);
  }

  @Override
  protected void pushComponentFluid(Level level) {
    pushBoilerFluid(level);
  }

  @Override
  public IFluidHandler fluidHandler(BlockPos exposedPos, Direction side) {
    // Returns null when the requested face is not a port, so neighbours see no handler there.
    return canExposeFluidPort(exposedPos, side) ? new RbmkFluidHandler(exposedPos.immutable(), side) : null;
  }

  private boolean canExposeFluidPort(BlockPos exposedPos, Direction side) {
    // A null side always gets the handler.
    if (side == null) {
      return true;
    }
    if (exposedPos.equals(worldPosition) && side == Direction.DOWN) {
      return true;
    }
    // The second DOWN port sits columnHeight blocks above this component, at the top of the
    // column.
    if (exposedPos.equals(worldPosition.above(RbmkComponentBlock.columnHeight(level))) && side == Direction.DOWN) {
      return true;
    }
    return isLoaderOutputPort(exposedPos, side);
  }

  @Override
  protected int componentTankCount() {
    return 2;
  }

  @Override
  protected boolean componentCanFill(BlockPos exposedPos, Direction side) {
    return isBottomFillPort(exposedPos, side);
  }

  @Override
  protected boolean componentCanDrain(BlockPos exposedPos, Direction side) {
    return isColumnDrainPort(exposedPos, side);
  }

  @Override
  protected FluidStack componentFluidInTank(int tank) {
    // Tank 0 is water and tank 1 is steam; any index other than 0 maps to steam.
    return tank == 0 ? water.getFluidInTank(0) : steam.getFluidInTank(0);
  }

  @Override
  protected int componentTankCapacity(int tank) {
    return tank == 0 ? water.capacity() : steam.capacity();
  }

  @Override
  protected boolean componentIsFluidValid(int tank, FluidStack stack) {
    // Only the water tank accepts fluid from outside.
    return tank == 0 && water.isFluidValid(0, stack);
  }

  @Override
  protected int componentFill(FluidStack resource, IFluidHandler.FluidAction action) {
    return water.fill(resource, action);
  }

  @Override
  protected FluidStack componentDrain(FluidStack resource, IFluidHandler.FluidAction action) {
    return steam.drain(resource, action);
  }

  @Override
  protected FluidStack componentDrain(int maxDrain, IFluidHandler.FluidAction action) {
    return steam.drain(maxDrain, action);
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putInt("steamCompression", steamCompression);
    tag.putInt("boilerConsumption", boilerConsumption);
    tag.putInt("boilerOutput", boilerOutput);
    tag.put("water", water.save());
    tag.put("steam", steam.save());
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    // Clamped so a stored value outside 0 to 3 cannot select an unknown compression level.
    steamCompression = Math.max(0, Math.min(3, tag.getInt("steamCompression")));
    boilerConsumption = tag.getInt("boilerConsumption");
    boilerOutput = tag.getInt("boilerOutput");
    water.load(tag.getCompound("water"));
    steam.load(tag.getCompound("steam"));
    super.loadAdditional(tag, registries);
  }

  private void boilWater(Level level, BlockPos pos) {
    boilerConsumption = 0;
    boilerOutput = 0;
    double heatCap = steamHeatCap();
    double heatProvided = heat - heatCap;
    // Nothing happens unless heat exceeds the cap and water is present, and the counters then stay
    // at 0.
    if (heatProvided <= 0 || water.amount() <= 0) {
      return;
    }

    HbmFluidDefinition steamType = steamFluid();
    double factor = steamFactor();
    int steamProduced;
    int waterUsed;
    if (steamCompression == 3) {
      // At level 3 steam is computed first, because one water unit yields only a tenth of a steam.
      // For example, heat worth 25 water units gives floor(2500/1000)=2 steam and
      // floor(0.02*1000)=20 water.
      steamProduced = (int) Math.floor((heatProvided / boilerHeatConsumption() * 100D) / factor);
      waterUsed = (int) Math.floor((steamProduced / 100D) * factor);
      if (water.amount() < waterUsed) {
        // With too little water, for example 15 units, steam drops to floor(1500/1000)=1 and water
        // used drops to 10, keeping whole steam units.
        steamProduced = (int) Math.floor((water.amount() * 100D) / factor);
        waterUsed = (int) Math.floor((steamProduced / 100D) * factor);
      }
    } else {
      // Below level 3, water is the limiting quantity. Heat worth 7.9 units uses 7, capped by the
      // tank's contents, and yields 700, 70 or 7 steam at levels 0, 1 and 2.
      waterUsed = (int) Math.floor(heatProvided / boilerHeatConsumption());
      waterUsed = Math.min(waterUsed, water.amount());
      steamProduced = (int) Math.floor((waterUsed * 100D) / factor);
    }
    // Small excesses that round to zero, or a steam type missing from the registry, leave the
    // tanks and the heat untouched.
    if (waterUsed <= 0 || steamProduced <= 0 || steamType.isNone()) {
      return;
    }

    boilerConsumption = waterUsed;
    boilerOutput = steamProduced;
    water.drain(water.type(), waterUsed, false);
    steam.setType(steam.amount() == 0 ? steamType : steam.type());
    steam.fill(steamType, steamProduced, false);
    // Heat is removed only for the water actually boiled, so the rounding remainder stays in the
    // column.
    heat -= waterUsed * boilerHeatConsumption();
    setChangedAndSync();
  }

  private void pushBoilerFluid(Level level) {
    // Skips pushing when the tank is empty or its stored type is none.
    if (steam.amount() <= 0 || steam.type().isNone()) {
      return;
    }
    pushFluidThroughPorts(level, steam, boilerFluidOutputPorts(level));
  }

  private List<RbmkFluidOutput> boilerFluidOutputPorts(Level level) {
    List<RbmkFluidOutput> outputs = new ArrayList<>();
    // The column top, facing down, is always an output even without a loader.
    outputs.add(new RbmkFluidOutput(worldPosition.above(RbmkComponentBlock.columnHeight(level)), Direction.DOWN));
    BlockPos loader = null;
    // A loader directly below is preferred; one two blocks below is used only if none is directly
    // below.
    if (level.getBlockState(worldPosition.below()).is(HbmBlocks.RBMK_LOADER.get())) {
      loader = worldPosition.below();
    } else if (level.getBlockState(worldPosition.below(2)).is(HbmBlocks.RBMK_LOADER.get())) {
      loader = worldPosition.below(2);
    }
    if (loader != null) {
      // Five neighbours of the loader are added, each paired with the direction pointing back at
      // the loader; the position above the loader is not included.
      outputs.add(new RbmkFluidOutput(loader.east(), Direction.WEST));
      outputs.add(new RbmkFluidOutput(loader.west(), Direction.EAST));
      outputs.add(new RbmkFluidOutput(loader.south(), Direction.NORTH));
      outputs.add(new RbmkFluidOutput(loader.north(), Direction.SOUTH));
      outputs.add(new RbmkFluidOutput(loader.below(), Direction.UP));
    }
    return outputs;
  }
}
