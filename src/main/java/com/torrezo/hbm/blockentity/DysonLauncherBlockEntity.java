/*
 * Runs a powered launcher that feeds swarm members into a saved, per-frequency swarm record. Each
 * server tick draws from the power network, pulls members from a container behind the machine, and
 * reads the swarm frequency from the chip in slot 1. If enough power, members and a positive
 * frequency are present, a spin-up charges for a fixed number of ticks, launches up to four
 * members into DysonSwarmSavedData, then spins down before it can start again. The client only
 * animates a rotor from the synced operating and spin-down flags. Server state reaches clients
 * every five game ticks through the update tag.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.PlushieType;
import com.torrezo.hbm.dyson.DysonSwarmSavedData;
import com.torrezo.hbm.item.PlushieBlockItem;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class DysonLauncherBlockEntity extends BlockEntity implements PowerEndpoint, WorldlyContainer {
    /**
     * Sets the per-tick draw through powerPerTick: 20,000,000 / 132 = 151,515 HE normally and
     * 20,000,000 / 38 = 526,315 HE in overdrive, after integer division.
     */
    public static final long MAX_POWER = 20_000_000L;
    private static final int MEMBERS_PER_LAUNCH = 4;
    /**
     * The same one-element array is returned for every face, so automation only ever sees slot 0;
     * the chip slot is reachable only through handleInteraction.
     */
    private static final int[] SWARM_SLOT = {0};

    /**
     * Slot 0 holds swarm members (at most four via setItem and pullMember), and slot 1 holds the
     * satellite chip whose frequency picks the swarm.
     */
    private final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY};
    private long power;
    private int operatingTime;
    private boolean spinningDown;
    private boolean sunsetOverdrive;
    private boolean operating;
    /**
     * Both are recomputed on every server tick and are not saved; swarmCount and operating travel
     * to clients only in the update tag.
     */
    private int swarmId;
    private int swarmCount;
    /**
     * Client-only animation state in degrees; the server never writes it.
     */
    private float clientRotation;
    private float clientLastRotation;
    private float clientSpeed;
    private int clientPayloadTicks;

    public DysonLauncherBlockEntity(BlockPos pos, BlockState state) { super(HbmBlockEntities.DYSON_LAUNCHER.get(), pos, state); }

    public static void tick(Level level, BlockPos pos, BlockState state, DysonLauncherBlockEntity launcher) {
        if (level instanceof ServerLevel server) launcher.tickServer(server);
        else launcher.tickClient();
    }

    private void tickServer(ServerLevel level) {
        PowerNetworkManager.tickFromEndpoint(level, this);
        // The pull runs before the operating check, so a member pulled this tick already counts
        // toward starting.
        pullMember(level);
        swarmId = SatelliteChipItem.frequency(items[1]);
        DysonSwarmSavedData swarms = DysonSwarmSavedData.get(level);
        swarmCount = swarms.count(swarmId);
        // A missing chip, a frequency of zero or less, or a slot holding anything other than swarm
        // members keeps the launcher idle.
        operating = !spinningDown && power >= powerPerTick() && !items[0].isEmpty() && items[0].is(HbmItems.SWARM_MEMBER.get()) && swarmId > 0;
        if (spinningDown) {
            // The pre-increment means the launcher stays in spin-down for spinDownTime + 1 ticks
            // (69 normally) before operatingTime resets.
            if (++operatingTime > spinDownTime()) { spinningDown = false; operatingTime = 0; }
        } else if (operating) {
            // The post-increment plays the charge sound only on the first operating tick of a
            // spin-up.
            if (operatingTime++ == 0) level.playSound(null, worldPosition.above(8), HbmSoundEvents.DYSON_SPIN_CHARGE.get(), SoundSource.BLOCKS, 1.5F, sunsetOverdrive ? 1.0F : 0.25F);
            power -= powerPerTick();
            // Launching happens on the 133rd consecutive operating tick (the 39th in overdrive).
            // Any tick that is not operating falls to the else branch and restarts the count from
            // zero.
            if (operatingTime > spinUpTime()) {
                // A partial stack still launches; with two members, two are sent and the slot
                // empties.
                int launched = Math.min(items[0].getCount(), MEMBERS_PER_LAUNCH);
                swarms.launch(swarmId, launched);
                items[0].shrink(launched);
                if (items[0].isEmpty()) items[0] = ItemStack.EMPTY;
                Direction facing = facing();
                // The shot point is six blocks to the clockwise side of the facing and eight
                // blocks up.
                BlockPos launchPos = worldPosition.relative(facing.getClockWise(), 6).above(8);
                level.playSound(null, launchPos, HbmSoundEvents.DYSON_SPIN_SHOT.get(), SoundSource.BLOCKS, 4.0F, 0.9F + level.random.nextFloat() * 0.3F);
                level.playSound(null, launchPos, HbmSoundEvents.DYSON_SPIN_SHOT.get(), SoundSource.BLOCKS, 4.0F, 1.0F + level.random.nextFloat() * 0.3F);
                level.sendParticles(ParticleTypes.CLOUD, launchPos.getX() + 0.5, launchPos.getY() + 0.5, launchPos.getZ() + 0.5, 16, facing.getStepX() * 0.5, 0.35, facing.getStepZ() * 0.5, 0.35);
                operatingTime = 0; spinningDown = true;
            }
        } else operatingTime = 0;
        setChanged();
        // Clients are refreshed only every fifth game tick, so flags seen by tickClient can lag by
        // up to four ticks.
        if (level.getGameTime() % 5L == 0) sync();
    }

    private void tickClient() {
        float acceleration = sunsetOverdrive ? 2.5F : 0.75F;
        float deceleration = sunsetOverdrive ? 15.0F : 3.0F;
        float resetSpeed = sunsetOverdrive ? 30.0F : 8.0F;
        // Speed climbs toward a cap of 90 degrees per tick. When the launcher stops, the speed
        // falls but is held at resetSpeed so the rotor keeps turning until it nears a full turn.
        if (operating) clientSpeed = Math.min(90.0F, clientSpeed + acceleration);
        else if (clientSpeed > 0.1F) { clientSpeed -= deceleration; if (clientSpeed < resetSpeed) clientSpeed = resetSpeed; }
        clientLastRotation = clientRotation;
        // Snap-stop example: with resetSpeed 8, the rotor stops once rotation passes 348. Shifting
        // clientLastRotation by -360 keeps the interpolated angle continuous across the reset to
        // zero.
        if (!operating && clientSpeed <= resetSpeed && clientRotation > 360.0F - resetSpeed * 1.5F) { clientLastRotation -= 360.0F; clientRotation = 0.0F; clientSpeed = 0.0F; }
        else clientRotation += clientSpeed;
        if (clientRotation >= 360.0F) { clientRotation -= 360.0F; clientLastRotation -= 360.0F; }
        // Counts ticks since spin-down began, for the launched-payload animation; it resets to
        // zero whenever spin-down is not active.
        clientPayloadTicks = spinningDown ? clientPayloadTicks + 1 : 0;
    }

    // Pulls one swarm member per tick from the container nine blocks behind the launcher.
    private void pullMember(ServerLevel level) {
        // Stops pulling once slot 0 holds four members.
        if (!items[0].isEmpty() && items[0].getCount() >= MEMBERS_PER_LAUNCH) return;
        // The source sits nine blocks opposite the facing, and it is accessed through its face
        // named by facing().
        BlockEntity target = level.getBlockEntity(worldPosition.relative(facing().getOpposite(), 9));
        if (!(target instanceof WorldlyContainer inventory)) return;
        Direction access = facing();
        for (int slot : inventory.getSlotsForFace(access)) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.is(HbmItems.SWARM_MEMBER.get()) || !inventory.canTakeItemThroughFace(slot, stack, access)) continue;
            ItemStack removed = inventory.removeItem(slot, 1);
            // The new stack is a copy of the removed item with the count raised by one, so slot 0
            // takes the removed stack's data.
            if (!removed.isEmpty()) items[0] = removed.copyWithCount(items[0].isEmpty() ? 1 : items[0].getCount() + 1);
            // Only the first eligible slot is tried each tick, even if its removal returned
            // nothing.
            return;
        }
    }

    public boolean handleInteraction(Player player, ItemStack held, InteractionHand hand) {
        // On the client this only predicts success for a chip, an empty hand or a Fato plushie;
        // nothing changes there.
        if (level == null || level.isClientSide) return held.is(HbmItems.SAT_CHIP.get()) || held.isEmpty() || isFato(held);
        // A chip is accepted only into an empty slot, and exactly one item is taken from the held
        // stack.
        if (held.is(HbmItems.SAT_CHIP.get()) && items[1].isEmpty()) {
            items[1] = held.copyWithCount(1); held.shrink(1); level.playSound(null, worldPosition, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F); sync(); return true;
        }
        if (held.isEmpty() && !items[1].isEmpty()) { player.getInventory().placeItemBackInInventory(items[1]); items[1] = ItemStack.EMPTY; sync(); return true; }
        // A Fato plushie is consumed only when overdrive is off, and nothing in this class clears
        // the flag once it is set.
        if (isFato(held)) { if (!sunsetOverdrive) { sunsetOverdrive = true; held.shrink(1); sync(); } return true; }
        return false;
    }

    private static boolean isFato(ItemStack stack) { return stack.getItem() instanceof PlushieBlockItem && PlushieBlockItem.type(stack) == PlushieType.FATO; }
    private Direction facing() { return getBlockState().getValue(LargeMachineBlock.FACING); }
    private int spinUpTime() { return sunsetOverdrive ? 38 : 132; }
    private int spinDownTime() { return sunsetOverdrive ? 12 : 68; }
    private long powerPerTick() { return MAX_POWER / spinUpTime(); }

    public boolean operating() { return operating; }
    public boolean spinningDown() { return spinningDown; }
    public int operatingTime() { return operatingTime; }
    public int swarmCount() { return swarmCount; }
    /**
     * Interpolates between the last two client ticks for smooth rendering.
     */
    public float clientRotation(float partialTick) { return clientLastRotation + (clientRotation - clientLastRotation) * partialTick; }
    public int clientPayloadTicks() { return clientPayloadTicks; }

    @Override public BlockPos getPowerPos() { return worldPosition; }
    @Override public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        Direction d = facing(), r = d.getClockWise();
        // Because r.getCounterClockWise() equals d, the five connectors run along the facing axis
        // at offsets +2, +1, 0, -1 and -2 from the launcher.
        return IntStream.rangeClosed(0, 4).mapToObj(i -> worldPosition.relative(d.getOpposite(), i).relative(r.getCounterClockWise(), 2).immutable()).toList();
    }
    /**
     * Any side is accepted as long as the position is one of the five connectors.
     */
    @Override public boolean canConnectPower(LevelAccessor l, BlockPos p, Direction side) { return getPowerConnectorPositions(l).contains(p); }
    @Override public long getAvailableOutput() { return 0; }
    /**
     * Asks for at most one tick's draw, and never more than the free buffer space.
     */
    @Override public long getRequestedInput() { return Math.max(0L, Math.min(MAX_POWER - power, powerPerTick())); }
    /**
     * The used amount is ignored, negative receipts add nothing, and the buffer is clamped at
     * MAX_POWER.
     */
    @Override public void applyPower(long used, long received) { power = Math.min(MAX_POWER, power + Math.max(0L, received)); setChanged(); }
    @Override public Component getPowerStatus() { return Component.literal("Dyson launcher: " + power + " / " + MAX_POWER + " HE"); }

    @Override public int getContainerSize() { return 2; }
    @Override public boolean isEmpty() { return items[0].isEmpty() && items[1].isEmpty(); }
    @Override public void clearContent() { items[0] = ItemStack.EMPTY; items[1] = ItemStack.EMPTY; setChanged(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < 2 ? items[slot] : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int amount) { if (slot < 0 || slot >= 2) return ItemStack.EMPTY; ItemStack out = items[slot].split(amount); if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY; return out; }
    @Override public ItemStack removeItemNoUpdate(int slot) { if (slot < 0 || slot >= 2) return ItemStack.EMPTY; ItemStack out = items[slot]; items[slot] = ItemStack.EMPTY; return out; }
    /**
     * Non-member stacks and every slot other than 0 are ignored, and the stored copy is capped at
     * four, so any excess in the argument is not stored.
     */
    @Override public void setItem(int slot, ItemStack stack) { if (slot == 0 && stack.is(HbmItems.SWARM_MEMBER.get())) items[0] = stack.copyWithCount(Math.min(MEMBERS_PER_LAUNCH, stack.getCount())); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot == 0 && stack.is(HbmItems.SWARM_MEMBER.get()) && items[0].getCount() < MEMBERS_PER_LAUNCH; }
    @Override public int[] getSlotsForFace(Direction side) { return SWARM_SLOT; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return canPlaceItem(slot, stack); }
    /**
     * Extraction through any face is always refused.
     */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    /**
     * The value 64 is 8 squared, so players must stay within eight blocks.
     */
    @Override public boolean stillValid(Player player) { return level != null && player.distanceToSqr(worldPosition.getX() + .5, worldPosition.getY() + .5, worldPosition.getZ() + .5) < 64; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider regs) {
        super.saveAdditional(tag, regs);
        // The operating flag, swarmCount and swarmId are not saved; the next server tick rebuilds
        // them.
        tag.putLong("power", power); tag.putInt("time", operatingTime); tag.putBoolean("spinDown", spinningDown); tag.putBoolean("overdrive", sunsetOverdrive);
        tag.put("swarm", items[0].saveOptional(regs)); tag.put("chip", items[1].saveOptional(regs));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider regs) {
        super.loadAdditional(tag, regs);
        // The load clamps power so a saved value above the buffer cannot exceed it.
        power = Math.min(MAX_POWER, tag.getLong("power")); operatingTime = tag.getInt("time"); spinningDown = tag.getBoolean("spinDown"); sunsetOverdrive = tag.getBoolean("overdrive");
        items[0] = ItemStack.parseOptional(regs, tag.getCompound("swarm")); items[1] = ItemStack.parseOptional(regs, tag.getCompound("chip"));
    }

    /**
     * Reuses the save format and adds the two derived fields that only the server computes.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider regs) { CompoundTag tag = super.getUpdateTag(regs); saveAdditional(tag, regs); tag.putBoolean("operating", operating); tag.putInt("swarmCount", swarmCount); return tag; }
    @Override public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider regs) { super.handleUpdateTag(tag, regs); loadAdditional(tag, regs); operating = tag.getBoolean("operating"); swarmCount = tag.getInt("swarmCount"); }
    @Nullable @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider regs) { handleUpdateTag(pkt.getTag(), regs); }
    /**
     * Sending a block update with UPDATE_CLIENTS makes clients receive getUpdatePacket, which
     * reaches handleUpdateTag through onDataPacket.
     */
    private void sync() { if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS); }
}
