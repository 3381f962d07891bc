/*
 * Runs a fuel-burning thresher that swings an arm down behind itself, harvests ripe crops along a
 * seven-block line at its own height, and hurts living entities in the arm's path. The static tick
 * hook sends server ticks to tickServer, which burns fuel, moves the arm through a
 * wait/lower/raise cycle and cuts blocks, and client ticks to tickClient, which eases the arm
 * toward the synced angle and spins the rotor. Server-side angle, state and on flag reach the
 * client through setChangedAndSync and loadAdditional. Fuel enters only through the side fluid
 * handler or a fluid identifier item.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.HempPlantBlock;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.MustardWillowPlantBlock;
import com.torrezo.hbm.client.sound.ThresherClientSounds;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.ScrewdriverItem;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmDamageTypes;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Reports on and suspended to the client sound ticker through MachineAudioState; no menu and no
 * energy storage.
 */
public final class ThresherMachineBlockEntity extends AbstractMachineBlockEntity implements MachineAudioState {
    public static final String MACHINE_ID = "machine_thresher";
    public static final int TANK_CAPACITY = 100;
    private static final float MAX_ANGLE = 82.5F;
    /**
     * 82.5 / 60 = 1.375 degrees per tick, so a full lowering or raising takes 60 ticks.
     */
    private static final float ANGLE_STEP = MAX_ANGLE / 60.0F;

    /**
     * Field initializers run after super(...), so the base class's tank array already exists when
     * this refers to its first tank.
     */
    private final HbmFluidTank fuelTank = tanks[0];
    private boolean on;
    private boolean suspended;
    /**
     * Ticks left in the waiting state; it starts at 0, so the first powered tick begins lowering
     * at once.
     */
    private int delay;
    private int state;
    private float angle;
    private float previousAngle;
    private float spin;
    private float previousSpin;
    /**
     * Copy of the server angle that the client eases toward.
     */
    private float syncAngle;
    /**
     * Client ticks left to reach syncAngle; 0 means snap straight to it.
     */
    private int turnProgress;

    public ThresherMachineBlockEntity(BlockPos pos, BlockState blockState) {
        super(HbmBlockEntities.THRESHER_MACHINE.get(), pos, blockState, 0, TANK_CAPACITY);
        // Falls back to the empty fluid type if no fluid is registered under that name.
        fuelTank.setType(HbmFluids.byName("woodoil").orElse(HbmFluids.none()));
    }

    public static void tick(Level level, BlockPos pos, BlockState blockState, ThresherMachineBlockEntity thresher) {
        if (level.isClientSide()) thresher.tickClient();
        else thresher.tickServer(level);
    }

    private void tickServer(Level level) {
        boolean previousOn = on;
        float previousAngle0 = angle;
        HbmFluidDefinition previousFuel = fuelTank.type();
        int previousFuelAmount = fuelTank.amount();
        // Fuel is checked once every 20 ticks and one unit burns per check, so a full 100-unit
        // tank lasts 2000 ticks. While suspended, on keeps whatever value it last had.
        if (level.getGameTime() % 20L == 0L && !suspended) {
            if (fuelTank.amount() > 0 && isFuel(fuelTank.type())) {
                fuelTank.drain(fuelTank.type(), 1, false);
                on = true;
            } else {
                on = false;
            }
        }
        if (on && !suspended) {
            // state 0: waiting, 1: lowering the arm, 2: raising it back
            if (state == 0) {
                // Waiting lasts delay ticks, then lowering starts on the same tick.
                if (--delay <= 0) state = 1;
            }
            previousAngle = angle;
            float nextAngle = angle;
            // Example: from 0 the angle rises 1.375 per tick and reaches 82.5 on the 60th tick,
            // where state flips to 2; 60 ticks later it is back at 0 and waits 200 to 299 ticks.
            if (state == 1) nextAngle = Math.min(MAX_ANGLE, angle + ANGLE_STEP);
            else if (state == 2) nextAngle = Math.max(0.0F, angle - ANGLE_STEP);
            angle = nextAngle;
            if (state == 1 && angle >= MAX_ANGLE) {
                angle = MAX_ANGLE;
                state = 2;
            } else if (state == 2 && angle <= 0.0F) {
                angle = 0.0F;
                state = 0;
                delay = 200 + level.random.nextInt(100);
            }

            // The arm cuts and hurts on every tick it is not fully raised, both while lowering and
            // raising.
            if (angle > 0.0F) {
                Vec3 armTip = armTip();
                damageEntities(level, armTip);
                Direction side = cutSide();
                // Scans seven positions along the cut side, centred on the arm tip, at the
                // machine's own Y level.
                for (int offset = -3; offset <= 3; offset++) {
                    BlockPos target = BlockPos.containing(
                            armTip.x + side.getStepX() * offset,
                            getBlockPos().getY(),
                            armTip.z + side.getStepZ() * offset);
                    BlockState targetState = level.getBlockState(target);
                    // A solid block that is not a crop sends the arm back up at once. Positions
                    // before it in this tick were already processed and the rest are skipped.
                    if (targetState.isSolidRender(level, target) && !canCut(targetState)) {
                        state = 2;
                        break;
                    }
                    processTarget(level, target, targetState);
                }
            }
        }
        syncAngle = angle;
        boolean changed = previousOn != on
                || Float.compare(previousAngle0, angle) != 0
                || previousFuel != fuelTank.type()
                || previousFuelAmount != fuelTank.amount();
        // Syncs to clients when anything visible changed and also every 20 ticks as a refresh;
        // otherwise it only marks the chunk dirty.
        if (changed || level.getGameTime() % 20L == 0L) setChangedAndSync();
        else setChanged();
    }

    /**
     * Two vectors of length 4 pointing behind the machine are rotated by plus and minus (82.5 -
     * angle) degrees about the horizontal axis, so their vertical parts cancel and their sum is
     * 8·cos θ horizontally. Example: at angle 0, cos 82.5° ≈ 0.13 and the tip sits about 1 + 2 +
     * 1.04 ≈ 4 blocks behind the centre; at angle 82.5 it is 1 + 2 + 8 = 11 blocks behind, always
     * at Y + 0.5.
     */
    private Vec3 armTip() {
        Direction facing = facing();
        float radians = (float) Math.toRadians(MAX_ANGLE - angle);
        Vec3 tildeRight = new Vec3(-facing.getStepX() * 4.0D, 0.0D, -facing.getStepZ() * 4.0D);
        Vec3 tildeLeft = tildeRight;
        if (facing.getStepZ() != 0) {
            tildeRight = tildeRight.xRot(radians);
            tildeLeft = tildeLeft.xRot(-radians);
        }
        if (facing.getStepX() != 0) {
            tildeRight = tildeRight.zRot(radians);
            tildeLeft = tildeLeft.zRot(-radians);
        }
        Vec3 base = new Vec3(worldPosition.getX() + 0.5D - facing.getStepX(), worldPosition.getY() + 0.5D,
                worldPosition.getZ() + 0.5D - facing.getStepZ());
        Vec3 rodOffset = new Vec3(-facing.getStepX() * 2.0D, 0.0D, -facing.getStepZ() * 2.0D);
        return base.add(tildeRight).add(tildeLeft).add(rodOffset);
    }

    /**
     * Sunflowers and tall grass are never removed; they only give a 1 in 250 or 1 in 100 chance of
     * a drop each time the arm passes.
     */
    private void processTarget(Level level, BlockPos pos, BlockState state) {
        if (state.is(Blocks.SUNFLOWER)) {
            if (level.random.nextInt(250) == 0) drop(level, new ItemStack(Blocks.SUNFLOWER), pos);
        } else if (state.is(Blocks.TALL_GRASS)) {
            if (level.random.nextInt(100) == 0) drop(level, new ItemStack(Items.WHEAT_SEEDS), pos);
        } else if (state.getBlock() instanceof HempPlantBlock || state.getBlock() instanceof MustardWillowPlantBlock) {
            cutTall(level, pos, state);
        } else if (state.getBlock() == Blocks.SUGAR_CANE || state.getBlock() == Blocks.CACTUS) {
            cutCane(level, pos, state.getBlock());
        } else if (state.getBlock() instanceof StemBlock || state.getBlock() instanceof AttachedStemBlock) {
            // Stems are left in place so only the pumpkin or melon beside them is cut.
            return;
        } else if (state.is(Blocks.NETHER_WART)) {
            if (state.getValue(NetherWartBlock.AGE) >= 3) cutCrop(level, pos, state);
        } else if (state.is(Blocks.PUMPKIN) || state.is(Blocks.MELON)) {
            cutCrop(level, pos, state);
        } else if (state.getBlock() instanceof BonemealableBlock growable && !growable.isValidBonemealTarget(level, pos, state)) {
            cutCrop(level, pos, state);
        }
    }

    /**
     * Blocks that pass here never stop the arm, even when they render as solid.
     */
    private static boolean canCut(BlockState state) {
        Block block = state.getBlock();
        return block instanceof BonemealableBlock || state.is(Blocks.NETHER_WART)
                || state.is(Blocks.PUMPKIN) || state.is(Blocks.MELON);
    }

    /**
     * Harvestable ages are 1 for hemp and 4 for mustard willow. Only the upper half is broken, so
     * the lower half stays planted.
     */
    private void cutTall(Level level, BlockPos pos, BlockState state) {
        int fullAge;
        if (state.getBlock() instanceof HempPlantBlock) {
            fullAge = state.getValue(HempPlantBlock.AGE);
            if (fullAge != 1) return;
        } else if (state.getBlock() instanceof MustardWillowPlantBlock) {
            fullAge = state.getValue(MustardWillowPlantBlock.AGE);
            if (fullAge != 4) return;
        } else {
            return;
        }
        BlockPos upper = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER
                ? pos : pos.above();
        BlockState upperState = level.getBlockState(upper);
        // Both halves must be the same block at the same age, with the upper one really marked
        // UPPER; otherwise nothing is cut.
        if (upperState.getBlock() != state.getBlock()
                || upperState.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) != DoubleBlockHalf.UPPER
                || (upperState.getBlock() instanceof HempPlantBlock
                && upperState.getValue(HempPlantBlock.AGE) != fullAge)
                || (upperState.getBlock() instanceof MustardWillowPlantBlock
                && upperState.getValue(MustardWillowPlantBlock.AGE) != fullAge)) {
            return;
        }
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, upper, Block.getId(upperState));
        // Drops are rolled with no breaking entity and an empty tool.
        for (ItemStack drop : Block.getDrops(upperState, (ServerLevel) level, upper, level.getBlockEntity(upper), null, ItemStack.EMPTY)) {
            drop(level, drop, upper);
        }
        level.setBlock(upper, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Removes at most two cane or cactus blocks above the base, top first. If the block below is
     * the same plant, index -1 shifts the window down one. Example: a three-tall cane with its
     * base at y=64 loses y=66 and y=65 whether the scan hits y=64 (offsets 2,1) or y=65 (offsets
     * 1,0), so the base always remains.
     */
    private void cutCane(Level level, BlockPos pos, Block canePlant) {
        int index = level.getBlockState(pos.below()).is(canePlant) ? -1 : 0;
        for (int offset = 2 + index; offset > 0 + index; offset--) {
            BlockPos target = pos.above(offset);
            BlockState state = level.getBlockState(target);
            if (!state.is(canePlant)) continue;
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, target, Block.getId(state));
            for (ItemStack drop : Block.getDrops(state, (ServerLevel) level, target,
                    level.getBlockEntity(target), null, ItemStack.EMPTY)) {
                drop(level, drop, target);
            }
            level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Breaks the crop and replants it from the first block-item drop whose default state can
     * survive at that spot, taking one item from that drop. Pumpkins and melons are not replanted.
     */
    private void cutCrop(Level level, BlockPos pos, BlockState state) {
        boolean replanted = false;
        BlockState replacement = Blocks.AIR.defaultBlockState();
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, (ServerLevel) level, pos,
                level.getBlockEntity(pos), null, ItemStack.EMPTY));
        for (ItemStack drop : drops) {
            if (!replanted && !state.is(Blocks.PUMPKIN) && !state.is(Blocks.MELON)
                    && drop.getItem() instanceof BlockItem blockItem) {
                BlockState seed = blockItem.getBlock().defaultBlockState();
                if (seed.canSurvive(level, pos)) {
                    replacement = seed;
                    drop.shrink(1);
                    replanted = true;
                }
            }
            // A drop shrunk to nothing by replanting is ignored inside drop().
            drop(level, drop, pos);
        }
        // Wheat is replanted at its default state even when no drop could be used, without taking
        // a seed.
        if (!replanted && state.is(Blocks.WHEAT)) replacement = Blocks.WHEAT.defaultBlockState();
        level.setBlock(pos, replacement, Block.UPDATE_ALL);
    }

    /**
     * The hit box is centred on the arm tip at Y + 0.5 and spans 1 block along the facing axis, 1
     * block vertically and 9 blocks along the cut side.
     */
    private void damageEntities(Level level, Vec3 armTip) {
        Direction facing = facing();
        Direction side = cutSide();
        AABB bounds = new AABB(armTip.x, worldPosition.getY() + 0.5D, armTip.z, armTip.x,
                worldPosition.getY() + 0.5D, armTip.z).inflate(
                Math.abs(facing.getStepX() * 0.5D) + Math.abs(side.getStepX() * 4.5D),
                0.5D,
                Math.abs(facing.getStepZ() * 0.5D) + Math.abs(side.getStepZ() * 4.5D));
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, bounds)) {
            if (!entity.isAlive()) continue;
            if (entity.hurt(level.damageSources().source(HbmDamageTypes.TURBOFAN), 100.0F)) {
                // Only monsters that this hit actually killed leave the extra item.
                if (entity instanceof Monster && !entity.isAlive()) {
                    drop(level, legacyItem("nitra_small", 1), entity.blockPosition());
                }
                level.playSound(null, entity.blockPosition(), SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR,
                        SoundSource.BLOCKS, 2.0F, 0.95F + level.random.nextFloat() * 0.2F);
                if (level instanceof ServerLevel server) {
                    // One group per 4 max health, capped at 250, times 4. Example: a 20-health mob
                    // gives ceil(5) × 4 = 20 particles, and the cap is 1000.
                    int particles = Math.min((int) Math.ceil(entity.getMaxHealth() / 4.0F), 250) * 4;
                    server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                            entity.getX(), entity.getY() + entity.getBbHeight() * 0.5D, entity.getZ(),
                            particles, 0.0D, 0.0D, 0.0D, 0.1D);
                }
            }
        }
    }

    /**
     * Items appear 0.75 blocks from the centre on the facing side, because dropDirection is
     * opposite facing and is negated here. They fly along facing at 0.2 with an extra 0.2 on X and
     * can be picked up after 10 ticks. The stack is copied, so the caller's stack is not held by
     * the entity.
     */
    private void drop(Level level, ItemStack stack, BlockPos sourcePos) {
        if (stack.isEmpty() || !(level instanceof ServerLevel server)) return;
        Direction forward = dropDirection();
        ItemEntity entity = new ItemEntity(server,
                worldPosition.getX() + 0.5D - forward.getStepX() * 0.75D,
                worldPosition.getY(),
                worldPosition.getZ() + 0.5D - forward.getStepZ() * 0.75D,
                stack.copy());
        entity.setPickUpDelay(10);
        entity.setDeltaMovement(-forward.getStepX() * 0.2D + 0.2D, 0.0D,
                -forward.getStepZ() * 0.2D);
        server.addFreshEntity(entity);
    }

    private static boolean isFuel(HbmFluidDefinition fluid) {
        // Fuel is matched by fluid name; null or any unlisted name is not fuel.
        return fluid != null && switch (fluid.name()) {
            case "woodoil", "ethanol", "fishoil", "heavyoil", "coalcreosote" -> true;
            default -> false;
        };
    }

    /**
     * The registry resolves an unknown id to air, which maps to an empty stack that drop() then
     * ignores.
     */
    private static ItemStack legacyItem(String path, int count) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("reinhardtshbm", path));
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, count);
    }

    private void tickClient() {
        previousAngle = angle;
        previousSpin = spin;
        // 15 degrees per tick gives one full rotor turn every 24 ticks.
        if (on && !suspended && angle > 0.0F) spin += 15.0F;
        if (spin >= 360.0F) {
            spin -= 360.0F;
            // Lowering both values by 360 keeps the interpolation in thresherSpin continuous
            // across the wrap.
            previousSpin -= 360.0F;
        }
        if (turnProgress > 0) {
            float difference = syncAngle - angle;
            if (Math.abs(difference) <= 0.05F) {
                angle = syncAngle;
                turnProgress = 0;
            } else {
                // Closes the gap by difference / turnProgress before decrementing. Example: a gap
                // of 3 with turnProgress 3 moves 1, then 2/2 = 1, then 1/1 = 1, arriving in three
                // ticks.
                angle += difference / turnProgress--;
            }
        } else {
            angle = syncAngle;
        }
        if (on && !suspended && level != null) {
            Direction facing = facing();
            Direction side = leftSide();
            // Smoke rises from a point 0.8125 blocks toward the facing side and 0.375 toward the
            // left side, 1.5625 above the base.
            level.addParticle(ParticleTypes.SMOKE,
                    worldPosition.getX() + 0.5D + facing.getStepX() * 0.8125D + side.getStepX() * 0.375D,
                    worldPosition.getY() + 1.5625D,
                    worldPosition.getZ() + 0.5D + facing.getStepZ() * 0.8125D + side.getStepZ() * 0.375D,
                    0.0D, 0.0D, 0.0D);
        }
        ThresherClientSounds.tick(this);
    }

    /**
     * Both getters blend the previous and current value by the render partial tick; spin stays
     * continuous because tickClient shifts both values on wrap.
     */
    public float thresherAngle(float partialTick) { return previousAngle + (angle - previousAngle) * partialTick; }
    public float thresherSpin(float partialTick) { return previousSpin + (spin - previousSpin) * partialTick; }
    public HbmFluidTank fuelTank() { return fuelTank; }
    public boolean thresherOn() { return on; }
    public boolean thresherSuspended() { return suspended; }
    @Override public boolean audioWorking() { return on; }
    @Override public boolean audioSuspended() { return suspended; }
    /**
     * Flips suspension and syncs at once so the client sound and rotor react without waiting for
     * the 20-tick refresh.
     */
    public boolean toggleSuspended() { suspended = !suspended; setChangedAndSync(); return suspended; }

    /**
     * A fluid identifier counts only when not crouching and holding a valid fuel; any screwdriver
     * counts regardless.
     */
    public boolean canHandleItem(Player player, ItemStack stack) {
        if (!player.isCrouching() && stack.getItem() instanceof FluidIdentifierItem) {
            var fuel = FluidIdentifierItem.primary(stack);
            if (isFuel(fuel)) return true;
        }
        return ScrewdriverItem.isScrewdriver(stack);
    }

    public boolean handleFuelIdentifier(Player player, ItemStack stack) {
        if (player.isCrouching() || !(stack.getItem() instanceof FluidIdentifierItem)) return false;
        var fuel = FluidIdentifierItem.primary(stack);
        if (!isFuel(fuel)) return false;
        // Only the tank's type is set here; the amount already held is not touched by this method.
        fuelTank.setType(fuel);
        setChangedAndSync();
        player.displayClientMessage(Component.literal("Changed type to ")
                .withStyle(ChatFormatting.YELLOW).append(Component.translatable(fuel.translationKey())).append("!"), false);
        return true;
    }

    @Override public String machineId() { return MACHINE_ID; }
    @Override public boolean hasMenu() { return false; }
    @Override public long energyCapacity() { return 0L; }
    @Override public int outputStart() { return 0; }

    @Nullable
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        // Only the left and right faces accept fuel, and each call builds a new handler over the
        // same tank.
        if (side == leftSide() || side == rightSide()) return new FuelHandler();
        return null;
    }

    private final class FuelHandler implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return fuelTank.getFluidInTank(0); }
        @Override public int getTankCapacity(int tank) { return fuelTank.capacity(); }
        @Override public boolean isFluidValid(int tank, FluidStack stack) {
            return !stack.isEmpty() && HbmFluids.fromNeoFluid(stack.getFluid())
                    .filter(ThresherMachineBlockEntity::isFuel).isPresent();
        }
        /**
         * Empty and non-fuel fluids are refused before the tank is touched; a simulated fill never
         * marks the block entity changed.
         */
        @Override public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return 0;
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            if (!isFuel(fluid)) return 0;
            int filled = fuelTank.fill(fluid, resource.getAmount(), action.simulate());
            if (filled > 0 && action.execute()) setChanged();
            return filled;
        }
        /**
         * Insertion only: both drain methods always return empty, so fuel cannot be pulled out.
         */
        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Fuel", fuelTank.save());
        tag.putBoolean("thresher_on", on);
        tag.putBoolean("thresher_suspended", suspended);
        tag.putInt("thresher_state", state);
        // delay, spin and the previous values are not saved; loadAdditional resets them.
        tag.putFloat("thresher_angle", angle);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        fuelTank.load(tag.getCompound("Fuel"));
        on = tag.getBoolean("thresher_on");
        suspended = tag.getBoolean("thresher_suspended");
        // A zero delay means an arm that was waiting starts lowering on the first tick after
        // loading.
        delay = 0;
        if (level == null || !level.isClientSide()) {
            spin = 0.0F;
            previousSpin = 0.0F;
        }
        // Stored state and angle are clamped so a bad tag cannot push the cycle or the arm out of
        // range.
        state = Math.max(0, Math.min(2, tag.getInt("thresher_state")));
        float loadedAngle = Math.max(0.0F, Math.min(MAX_ANGLE, tag.getFloat("thresher_angle")));
        // On the client this is the sync path: the new angle becomes a target that tickClient
        // reaches over three ticks instead of jumping there.
        if (level != null && level.isClientSide()) {
            syncAngle = loadedAngle;
            turnProgress = 3;
        } else {
            angle = loadedAngle;
            previousAngle = loadedAngle;
            syncAngle = loadedAngle;
            turnProgress = 0;
        }
    }

    private Direction facing() {
        // Falls back to SOUTH when the block state has no FACING property.
        return getBlockState().hasProperty(LargeMachineBlock.FACING)
                ? getBlockState().getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
    }

    /**
     * Returns the left side relative to facing, for fuel input and as the cut direction; a
     * vertical facing throws.
     */
    public Direction leftSide() {
        return switch (facing()) {
            case NORTH -> Direction.EAST;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            case EAST -> Direction.SOUTH;
            case UP, DOWN -> throw new IllegalStateException("Thresher requires a horizontal facing");
        };
    }

    public Direction rightSide() {
        return switch (facing()) {
            case NORTH -> Direction.WEST;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
            case UP, DOWN -> throw new IllegalStateException("Thresher requires a horizontal facing");
        };
    }

    private Direction cutSide() { return leftSide(); }

    /**
     * Returns the direction opposite facing; drop() negates it, so items land on the facing side.
     */
    private Direction dropDirection() {
        return switch (facing()) {
            case NORTH -> Direction.SOUTH;
            case SOUTH -> Direction.NORTH;
            case WEST -> Direction.EAST;
            case EAST -> Direction.WEST;
            case UP, DOWN -> throw new IllegalStateException("Thresher requires a horizontal facing");
        };
    }
}
