/*
 * Drives an autoloader that swaps spent fuel rods in the rod component below for usable ones from
 * its own inventory. The server tick moves a piston value between 0 and 1 in steps of 0.005 and
 * pauses 40 ticks at each end. Reaching full extension services the rod below and starts
 * retraction. Slots 0 to 8 hold usable rods and slots 9 to 17 receive spent ones, and
 * remainingFuelPercent compared with the cycle decides which is which. The client tick only reads
 * the piston, for interpolation, sound and steam puffs.
 */
package com.torrezo.hbm.blockentity.rbmk;

import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.client.sound.RbmkAutoloaderClientSounds;
import com.torrezo.hbm.item.RbmkFuelRodItem;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class RbmkAutoloaderBlockEntity extends RbmkComponentBlockEntity {
  private double autoloaderPiston;
  private double autoloaderLastPiston;
  private int autoloaderDelay;
  /**
   * Fuel-percent threshold, kept within 5 to 95. Rods below it count as spent and rods at or above
   * it count as usable. 50 is also the default for saves that lack the tag.
   */
  private int autoloaderCycle = 50;
  /**
   * Starts true, so a new autoloader idles with the piston at rest until the periodic check finds
   * work.
   */
  private boolean autoloaderRetracting = true;

  public RbmkAutoloaderBlockEntity(BlockPos pos, BlockState blockState) {
    super(HbmBlockEntities.RBMK_AUTOLOADER.get(), pos, blockState);
  }

  @Override
  protected double autoloaderPistonForData() {
    return autoloaderPiston;
  }

  @Override
  protected double autoloaderPistonPreviousValue() {
    return autoloaderLastPiston;
  }

  @Override
  public int autoloaderCycle() {
    return autoloaderCycle;
  }

  @Override
  protected boolean autoloaderRetracting() {
    return autoloaderRetracting;
  }

  @Override
  protected void setAutoloaderCycleFromData(int value) {
    // Clamped like the saved value, so 120 becomes 95 and 0 becomes 5.
    autoloaderCycle = Math.max(5, Math.min(95, value));
  }

  @Override
  public double autoloaderPiston(float partialTick) {
    // Linear interpolation between ticks: last 0.4, current 0.405 and partialTick 0.5 give 0.4025.
    return autoloaderLastPiston + (autoloaderPiston - autoloaderLastPiston) * partialTick;
  }

  @Override
  protected void clientTickComponent(Level level, BlockPos pos) {
    autoloaderLastPiston = autoloaderPiston;
    // The piston counts as moving only strictly between the ends, so the sound stops during the
    // 40-tick pauses at 0 and at 1.
    boolean isMoving = autoloaderPiston > 0.01 && autoloaderPiston < 0.99;
    RbmkAutoloaderClientSounds.tick(this, isMoving);
    // Puffs appear only while the piston is held fully extended after servicing.
    if (autoloaderPiston > 0.99) {
      for (int i = 0; i < 3; i++) {
        level.addParticle(ParticleTypes.CLOUD, pos.getX() + 0.5 + level.random.nextGaussian() * 0.125,
          pos.getY() + 0.25, pos.getZ() + 0.5 + level.random.nextGaussian() * 0.125,
          (level.random.nextDouble() - 0.5) * 0.05, 0.08 + level.random.nextDouble() * 0.04,
          (level.random.nextDouble() - 0.5) * 0.05);
      }
    }
    publishRenderSnapshot(false);
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putDouble("autoloaderPiston", autoloaderPiston);
    tag.putInt("autoloaderDelay", autoloaderDelay);
    tag.putInt("autoloaderCycle", autoloaderCycle);
    tag.putBoolean("autoloaderRetracting", autoloaderRetracting);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    autoloaderPiston = tag.getDouble("autoloaderPiston");
    autoloaderDelay = tag.getInt("autoloaderDelay");
    // A missing cycle tag falls back to 50, and a missing retracting tag falls back to true,
    // matching the field defaults.
    autoloaderCycle = Math.max(5, Math.min(95, tag.contains("autoloaderCycle") ? tag.getInt("autoloaderCycle") : 50));
    autoloaderRetracting = !tag.contains("autoloaderRetracting") || tag.getBoolean("autoloaderRetracting");
    super.loadAdditional(tag, registries);
  }

  @Override
  protected void tickComponent(Level level, BlockPos pos, BlockState state) {
    tickAutoloader(level, pos);
  }

  private void tickAutoloader(Level level, BlockPos pos) {
    // Captured before any change so autoloaderPistonPreviousValue reports this tick's starting
    // position.
    autoloaderLastPiston = autoloaderPiston;
    if (autoloaderCycle < 5 || autoloaderCycle > 95) {
      // A zero cycle is reset to the default 50 rather than clamped to 5.
      autoloaderCycle = Math.max(5, Math.min(95, autoloaderCycle == 0 ? 50 : autoloaderCycle));
    }
    if (autoloaderDelay > 0) {
      autoloaderDelay--;
    }
    // Retraction waits for the end-of-stroke delay to expire. At 0.005 per tick, a full stroke
    // takes about 200 ticks.
    if (autoloaderDelay <= 0 && autoloaderRetracting && autoloaderPiston > 0.0) {
      autoloaderPiston -= 0.005;
      if (autoloaderPiston <= 0.0) {
        autoloaderPiston = 0.0;
        autoloaderDelay = 40;
      }
      setChangedAndSync();
    }

    // Polls every 20 game ticks for three things: a usable rod, a free output slot and a
    // serviceable rod below. It does not require the piston to be fully retracted, so a partial
    // retraction can reverse.
    if (autoloaderRetracting && level.getGameTime() % 20 == 0) {
      if (hasAutoloaderFuel() && hasAutoloaderSpace() && canServiceRodBelow(level, pos)) {
        autoloaderRetracting = false;
        setChangedAndSync();
      }
    }

    if (autoloaderDelay <= 0 && !autoloaderRetracting && autoloaderPiston < 1.0) {
      autoloaderPiston += 0.005;
      if (autoloaderPiston >= 1.0) {
        autoloaderPiston = 1.0;
        autoloaderDelay = 40;
      }
      setChangedAndSync();
    }

    // Runs in the same tick the piston reaches 1.0, so the swap happens at full extension. The
    // 40-tick delay then holds the piston there before it retracts.
    if (!autoloaderRetracting && autoloaderPiston >= 1.0) {
      serviceRodBelow(level, pos);
      autoloaderRetracting = true;
      autoloaderDelay = 40;
      setChangedAndSync();
    }
  }

  private boolean canServiceRodBelow(Level level, BlockPos pos) {
    RbmkComponentBlockEntity rod = rodBelow(level, pos);
    // A missing rod or one that is not cold enough blocks servicing. An installed item that is not
    // a fuel rod also returns false below.
    if (rod == null || !coldEnoughForAutoloader(rod.getItem(0))) {
      return false;
    }
    ItemStack installed = rod.getItem(0);
    // With cycle 50, an empty rod or one at 49% qualifies, but one at 50% does not.
    return installed.isEmpty()
      || (installed.getItem() instanceof RbmkFuelRodItem
      && remainingFuelPercent(installed) < autoloaderCycle);
  }

  private void serviceRodBelow(Level level, BlockPos pos) {
    RbmkComponentBlockEntity rod = rodBelow(level, pos);
    if (rod == null || !coldEnoughForAutoloader(rod.getItem(0))) {
      return;
    }
    ItemStack installed = rod.getItem(0);

    // The spent rod goes to the first empty slot from 9 to 17. If none is free, it stays installed
    // and no new rod is inserted.
    if (!installed.isEmpty() && hasAutoloaderSpace() && installed.getItem() instanceof RbmkFuelRodItem
      && remainingFuelPercent(installed) < autoloaderCycle) {
      for (int slot = 9; slot < 18; slot++) {
        if (inventoryItems().get(slot).isEmpty()) {
          inventoryItems().set(slot, installed.copy());
          rod.setItem(0, ItemStack.EMPTY);
          break;
        }
      }
    }

    // Re-read so that a rod removed above, or one that was already empty, lets a usable rod in.
    if (rod.getItem(0).isEmpty()) {
      for (int slot = 0; slot < 9; slot++) {
        ItemStack candidate = inventoryItems().get(slot);
        if (candidate.isEmpty() || !(candidate.getItem() instanceof RbmkFuelRodItem)) {
          continue;
        }
        if (remainingFuelPercent(candidate) >= autoloaderCycle) {
          // Only one item is inserted, even from a stack. The source stack shrinks, and an emptied
          // slot is replaced with EMPTY.
          rod.setItem(0, candidate.copyWithCount(1));
          candidate.shrink(1);
          if (candidate.isEmpty()) {
            inventoryItems().set(slot, ItemStack.EMPTY);
          }
          break;
        }
      }
    }
  }

  private boolean hasAutoloaderFuel() {
    for (int slot = 0; slot < 9; slot++) {
      ItemStack stack = inventoryItems().get(slot);
      if (!stack.isEmpty() && stack.getItem() instanceof RbmkFuelRodItem
        && remainingFuelPercent(stack) >= autoloaderCycle) {
        return true;
      }
    }
    return false;
  }

  private boolean hasAutoloaderSpace() {
    for (int slot = 9; slot < 18; slot++) {
      if (inventoryItems().get(slot).isEmpty()) {
        return true;
      }
    }
    return false;
  }
}
