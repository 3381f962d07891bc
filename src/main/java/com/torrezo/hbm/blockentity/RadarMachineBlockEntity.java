/*
 * Runs a radar machine. Each server tick it draws battery power and scans the square around the
 * block for entities that sit above a height buffer. Hits become RadarTarget records and a
 * redstone level, and they are pushed to a linked screen. When the map is on, it also fills a 200
 * by 200 byte height map over that square. Loaded chunks are read directly, while unloaded ones
 * are fetched through pending futures that later ticks collect. The client only animates the dish,
 * and control actions, relay commands, menus and save/load all share the same fields, synced
 * through setChangedAndSync.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.api.entity.LegacyRadarDetectable;
import com.torrezo.hbm.api.machine.RadarCommandReceiver;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.RadarLinkerItem;
import com.torrezo.hbm.menu.RadarMenu;
import com.torrezo.hbm.menu.RadarSlotsMenu;
import com.torrezo.hbm.radiation.HbmLivingRadiation;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.satellite.SatelliteEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.SimpleBitStorage;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class RadarMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_radar";
    public static final String LARGE_MACHINE_ID = "machine_radar_large";
    public static final int SLOT_COUNT = 10;
    /**
     * One byte per map cell in row-major order, so a cell's index is row * 200 + column.
     */
    private static final int MAP_SIZE = 200 * 200;

    private final boolean large;
    private boolean scanMissiles = true;
    private boolean scanShells = true;
    private boolean scanPlayers = true;
    private boolean smartMode = true;
    private boolean redMode = true;
    private boolean showMap;
    private boolean jammed;
    private int pingTimer;
    private int lastRedPower;
    private float rotation;
    private float previousRotation;
    /**
     * A cell holding zero has not been sampled yet, and sampleMap only starts an unloaded-chunk
     * read for a zero cell.
     */
    private byte[] map = new byte[MAP_SIZE];
    private final List<RadarTarget> targets = new ArrayList<>();
    /**
     * Pending height reads keyed by packed chunk position, at most one per chunk;
     * collectCompletedReads drains them on later ticks.
     */
    private final Map<Long, CompletableFuture<Optional<RadarHeightSnapshot>>> chunkReads = new HashMap<>();
    /**
     * Chunks whose read produced no usable heightmap. They are not requested again until the chunk
     * is seen loaded or action 6 resets the map.
     */
    private final Set<Long> missingChunks = new HashSet<>();

    public RadarMachineBlockEntity(BlockPos pos, BlockState state, boolean large) {
        super(large ? HbmBlockEntities.RADAR_LARGE_MACHINE.get() : HbmBlockEntities.RADAR_MACHINE.get(), pos, state, SLOT_COUNT);
        this.large = large;
    }

    public boolean isLarge() {
        return large;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RadarMachineBlockEntity radar) {
        if (level.isClientSide()) {
            radar.tickClient();
            return;
        }
        radar.tickServer(level);
    }

    /**
     * Advances the dish 5 degrees per tick while the synced energy is positive. On wrap, both
     * angles drop by 360 so interpolation never spans the seam: previous 355 and current 360
     * become -5 and 0.
     */
    private void tickClient() {
        previousRotation = rotation;
        if (energy > 0L) {
            rotation += 5.0F;
        }
        if (rotation >= 360.0F) {
            rotation -= 360.0F;
            previousRotation -= 360.0F;
        }
    }

    /**
     * Slot 9 is discharged into the buffer first, so a freshly inserted battery can pay for this
     * tick's scan. The previous target list is snapshotted so that changes can decide between a
     * full sync and a plain setChanged.
     */
    private void tickServer(Level level) {
        long beforeCharge = energy;
        energy = BatteryPackItem.dischargeIntoMachine(items.get(9), energy, energyCapacity());
        jammed = false;
        List<RadarTarget> previousTargets = List.copyOf(targets);
        targets.clear();
        int redPower = 0;
        long consumption = consumption();
        // Scanning needs the block to be at or above the configured altitude and enough energy for
        // one tick's consumption. If it cannot scan, the targets stay empty and the redstone level
        // falls to 0.
        if (worldPosition.getY() >= altitude() && energy >= consumption) {
            energy -= consumption;
            int range = range();
            AABB bounds = new AABB(worldPosition.getX() + 0.5 - range, level.getMinBuildHeight(), worldPosition.getZ() + 0.5 - range,
                    worldPosition.getX() + 0.5 + range, level.getMaxBuildHeight(), worldPosition.getZ() + 0.5 + range);
            LegacyRadarDetectable.RadarScanParams params = new LegacyRadarDetectable.RadarScanParams(
                    scanMissiles, scanShells, scanPlayers, smartMode);
            for (Entity entity : level.getEntities((Entity) null, bounds, Entity::isAlive)) {
                // Entities at most buffer() blocks above the radar's Y, including everything below
                // it, are ignored.
                if (entity.getY() - worldPosition.getY() <= buffer()) {
                    continue;
                }
                // A living entity with digamma above 0.001 jams the radar. Targets found so far
                // are discarded and the rest of the scan is skipped.
                if (entity instanceof LivingEntity living
                        && HbmLivingRadiation.get(living).getDigamma() > 0.001F) {
                    jammed = true;
                    targets.clear();
                    redPower = 0;
                    break;
                }
                RadarTarget target = radarTarget(entity, params);
                if (target == null) {
                    continue;
                }
                targets.add(target);
                if (!target.redstone()) {
                    continue;
                }
                if (redMode) {
                    // Redstone mode scales with horizontal distance against the square's corner
                    // distance. With range 1000, maxRange is about 1414.2, and a target 707 blocks
                    // away gives floor(7.5) = 7, so the output is 15 - 7 = 8.
                    double maxRange = range * Math.sqrt(2.0);
                    double distance = Math.sqrt(Math.pow(target.x() - worldPosition.getX(), 2.0)
                            + Math.pow(target.z() - worldPosition.getZ(), 2.0));
                    redPower = Math.max(redPower, 15 - (int) Math.floor(distance / maxRange * 15.0));
                } else {
                    // Otherwise the strongest blip sets the level. Blips are clamped to 0..13 and
                    // players use 11, so the output lies between 1 and 14, with 12 for a player.
                    redPower = Math.max(redPower, target.blipLevel() + 1);
                }
            }
            if (showMap) {
                sampleMap(level, range);
            }
        }
        // The timer keeps counting while unpowered, so after a long outage the ping sounds on the
        // first tick energy is back.
        if (++pingTimer >= 80 && energy > 0L) {
            level.playSound(null, worldPosition, HbmSoundEvents.SONAR_PING.get(), SoundSource.BLOCKS, 5.0F, 1.0F);
            pingTimer = 0;
        }
        // Neighbours are notified only when the level changes. Large radars also notify around
        // each service port so blocks there see the new value.
        if (lastRedPower != redPower) {
            lastRedPower = redPower;
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
            for (BlockPos port : servicePorts()) {
                level.updateNeighborsAt(port, getBlockState().getBlock());
            }
        }
        // Slot 8 holds the screen link, and the screen gets the current list every tick, even an
        // empty one.
        BlockPos linkedPosition = RadarLinkerItem.position(items.get(8));
        if (linkedPosition != null && level.getBlockEntity(linkedPosition) instanceof RadarScreenBlockEntity screen) {
            screen.receiveRadarData(targets, worldPosition, range());
        }
        if (level instanceof ServerLevel serverLevel && level.getGameTime() % 20L == 0L) {
            SatelliteEventTracker.reportRadiation(serverLevel, 10, SatelliteEventTracker.BurstIntensity.MEDIUM,
                    worldPosition.getX(), worldPosition.getZ());
            SatelliteEventTracker.reportRay(serverLevel, worldPosition, "RADAR_WAVES", 200);
        }
        // A full sync goes out when targets changed or every 50 game ticks. A change in energy
        // alone only marks the block entity dirty.
        if (beforeCharge != energy || !previousTargets.equals(targets) || level.getGameTime() % 50L == 0L) {
            if (level.getGameTime() % 50L == 0L || !previousTargets.equals(targets)) {
                setChangedAndSync();
            } else {
                setChanged();
            }
        }
    }

    /**
     * Entities that implement LegacyRadarDetectable decide for themselves through canBeSeenBy and
     * paramsApplicable. Players are a fallback, shown only while player scanning is on, always
     * with blip 11 and redstone enabled. Anything else returns null and is not tracked.
     */
    private @Nullable RadarTarget radarTarget(Entity entity, LegacyRadarDetectable.RadarScanParams params) {
        if (entity instanceof LegacyRadarDetectable detectable) {
            if (detectable.canBeSeenBy(this) && detectable.paramsApplicable(params)) {
                return new RadarTarget(detectable.translationKey(), Math.max(0, Math.min(13, detectable.blipLevel())),
                        (int) Math.floor(entity.getX()), (int) Math.floor(entity.getY()), (int) Math.floor(entity.getZ()),
                        entity.getId(), detectable.suppliesRedstone(params));
            }
            return null;
        }
        if (entity instanceof Player player && scanPlayers) {
            return new RadarTarget(player.getName().getString(), 11, (int) Math.floor(player.getX()),
                    (int) Math.floor(player.getY()), (int) Math.floor(player.getZ()), player.getId(), true);
        }
        return null;
    }

    /**
     * Finished reads are applied first, so a chunk that just arrived is not requested again below.
     */
    private void sampleMap(Level level, int range) {
        if (map.length != MAP_SIZE) {
            map = new byte[MAP_SIZE];
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        collectCompletedReads(range);
        int readsStarted = 0;
        int readCap = Math.max(0, HbmConfig.RADAR_CHUNK_LOAD_CAP.get());
        // The 200x200 map is refreshed in 400 pages of 100 cells, one page per tick.
        long page = level.getGameTime() % 400L;
        // Cell coordinates multiply before dividing. With range 1000, column 50 lies at x = radar
        // X - 1000 + 50 * 2000 / 200 = radar X - 500, and x >> 4 with z >> 4 picks the chunk.
        for (int offset = 0; offset < 100; offset++) {
            int index = (int) page * 100 + offset;
            int x = worldPosition.getX() - range + (index % 200) * (range * 2) / 200;
            int z = worldPosition.getZ() - range + (index / 200) * (range * 2) / 200;
            int chunkX = x >> 4;
            int chunkZ = z >> 4;
            long chunkKey = ChunkPos.asLong(chunkX, chunkZ);
            LevelChunk loadedChunk = serverLevel.getChunkSource().getChunkNow(chunkX, chunkZ);
            // A loaded chunk is sampled right away, and it clears any earlier missing mark so the
            // chunk counts again if it unloads later.
            if (loadedChunk != null) {
                missingChunks.remove(chunkKey);
                writeMapHeight(index, loadedChunk.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15));
                continue;
            }
            // An unloaded cell starts a read only when it is still zero, its chunk is neither
            // missing nor pending, and fewer than the configured cap of reads began this tick. A
            // cap of 0 or less starts no reads.
            if (map[index] != 0 || missingChunks.contains(chunkKey) || chunkReads.containsKey(chunkKey)
                    || readsStarted >= readCap) {
                continue;
            }
            boolean generateChunks = HbmConfig.RADAR_GENERATE_CHUNKS.get();
            // Reads that can generate chunks are also bounded by the total number pending, not
            // just by the number started this tick.
            if (generateChunks && chunkReads.size() >= readCap) {
                continue;
            }
            chunkReads.put(chunkKey, requestHeightSnapshot(serverLevel, chunkX, chunkZ, generateChunks));
            readsStarted++;
        }
    }

    /**
     * The future always completes normally with an Optional, because errors and absent chunks both
     * map to empty. Without generation, only the chunk's saved NBT is read and decoded, so nothing
     * is loaded or generated.
     */
    private CompletableFuture<Optional<RadarHeightSnapshot>> requestHeightSnapshot(
            ServerLevel level, int chunkX, int chunkZ, boolean generateChunks) {
        if (!generateChunks) {
            int minBuildHeight = level.getMinBuildHeight();
            int levelHeight = level.getHeight();
            return level.getChunkSource().chunkMap.read(new ChunkPos(chunkX, chunkZ))
                    .handle((storedChunk, error) -> error == null
                            ? storedChunk.flatMap(tag -> RadarHeightSnapshot.fromNbt(tag, minBuildHeight, levelHeight))
                            : Optional.<RadarHeightSnapshot>empty());
        }
        // supplyAsync without an executor runs on the common ForkJoin pool. It requests the chunk
        // at FULL status with loading allowed, flattens the inner future, and snapshots the
        // surface heights once the chunk exists.
        return CompletableFuture.supplyAsync(() ->
                        level.getChunkSource().getChunkFuture(chunkX, chunkZ, ChunkStatus.FULL, true))
                .<ChunkResult<ChunkAccess>>thenCompose(future -> future)
                .handle((result, error) -> {
                    if (error != null) {
                        return Optional.<RadarHeightSnapshot>empty();
                    }
                    ChunkAccess chunk = result.orElse(null);
                    return chunk == null ? Optional.<RadarHeightSnapshot>empty()
                            : Optional.of(RadarHeightSnapshot.fromChunk(chunk));
                });
    }

    /**
     * Completed futures are removed before their result is used, so each chunk is handled once. An
     * empty result marks the chunk missing, which stops sampleMap from asking for it again.
     */
    private void collectCompletedReads(int range) {
        Iterator<Map.Entry<Long, CompletableFuture<Optional<RadarHeightSnapshot>>>> iterator =
                chunkReads.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CompletableFuture<Optional<RadarHeightSnapshot>>> entry = iterator.next();
            CompletableFuture<Optional<RadarHeightSnapshot>> read = entry.getValue();
            if (!read.isDone()) {
                continue;
            }
            // The fallback value is never used here, since only done futures reach this line and
            // handle keeps them from failing.
            Optional<RadarHeightSnapshot> snapshot = read.getNow(Optional.empty());
            iterator.remove();
            if (snapshot.isPresent()) {
                applyChunkSnapshot(entry.getKey(), snapshot.get(), range);
            } else {
                missingChunks.add(entry.getKey());
            }
        }
    }

    /**
     * One chunk snapshot fills every map cell whose sampled x and z fall in that chunk, not only
     * the cell that triggered the read. It uses the range in effect when the read is collected.
     */
    private void applyChunkSnapshot(long chunkKey, RadarHeightSnapshot snapshot, int range) {
        int chunkX = ChunkPos.getX(chunkKey);
        int chunkZ = ChunkPos.getZ(chunkKey);
        int originX = worldPosition.getX() - range;
        int originZ = worldPosition.getZ() - range;
        int diameter = range * 2;
        int[] matchingColumns = new int[200];
        int matchingColumnCount = 0;
        // The matching columns are found once so the row loop only tests z. With range 8 the
        // diameter is 16 and many columns share one chunk column.
        for (int column = 0; column < 200; column++) {
            int x = originX + column * diameter / 200;
            if ((x >> 4) == chunkX) {
                matchingColumns[matchingColumnCount++] = column;
            }
        }
        if (matchingColumnCount == 0) {
            return;
        }
        for (int row = 0; row < 200; row++) {
            int z = originZ + row * diameter / 200;
            if ((z >> 4) != chunkZ) {
                continue;
            }
            for (int offset = 0; offset < matchingColumnCount; offset++) {
                int column = matchingColumns[offset];
                int x = originX + column * diameter / 200;
                writeMapHeight(row * 200 + column, snapshot.height(x & 15, z & 15));
            }
        }
    }

    /**
     * Heights are clamped to 50..128 before being stored as a byte.
     */
    private void writeMapHeight(int index, int sampledHeight) {
        int height = Math.max(50, Math.min(128, sampledHeight));
        map[index] = (byte) height;
    }

    /**
     * Holds 256 heights for one chunk, indexed x + z * 16 and read back unsigned, so the clamped
     * values round-trip unchanged.
     */
    private static final class RadarHeightSnapshot {
        private static final String[] PERSISTED_HEIGHTMAP_KEYS = {"WORLD_SURFACE", "MOTION_BLOCKING", "WORLD_SURFACE_WG"};
        private final byte[] heights;

        private RadarHeightSnapshot(byte[] heights) {
            this.heights = heights;
        }

        private int height(int localX, int localZ) {
            return Byte.toUnsignedInt(heights[(localX & 15) + (localZ & 15) * 16]);
        }

        private static RadarHeightSnapshot fromChunk(ChunkAccess chunk) {
            byte[] heights = new byte[256];
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    int height = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    heights[x + z * 16] = (byte) Math.max(50, Math.min(128, height));
                }
            }
            return new RadarHeightSnapshot(heights);
        }

        /**
         * Decodes a saved chunk's packed heightmap. A tag without Heightmaps or without any usable
         * long array gives empty.
         */
        private static Optional<RadarHeightSnapshot> fromNbt(CompoundTag chunkTag, int minBuildHeight, int levelHeight) {
            if (!chunkTag.contains("Heightmaps", Tag.TAG_COMPOUND)) {
                return Optional.empty();
            }
            CompoundTag heightmaps = chunkTag.getCompound("Heightmaps");
            long[] packed = null;
            // The keys are tried in array order, and the first long array present is used.
            for (String key : PERSISTED_HEIGHTMAP_KEYS) {
                if (heightmaps.contains(key, Tag.TAG_LONG_ARRAY)) {
                    packed = heightmaps.getLongArray(key);
                    break;
                }
            }
            if (packed == null || packed.length == 0) {
                return Optional.empty();
            }
            try {
                // Each entry uses ceillog2(levelHeight + 1) bits and holds a height relative to
                // the minimum build height, so minBuildHeight is added back. An array of the wrong
                // size makes SimpleBitStorage throw, and that becomes empty.
                SimpleBitStorage storage = new SimpleBitStorage(
                        Mth.ceillog2(levelHeight + 1), 256, packed);
                byte[] heights = new byte[256];
                for (int index = 0; index < heights.length; index++) {
                    int height = storage.get(index) + minBuildHeight;
                    heights[index] = (byte) Math.max(50, Math.min(128, height));
                }
                return Optional.of(new RadarHeightSnapshot(heights));
            } catch (RuntimeException malformedHeightmap) {
                return Optional.empty();
            }
        }
    }

    @Override
    public String machineId() {
        return large ? LARGE_MACHINE_ID : MACHINE_ID;
    }

    @Override
    public long energyCapacity() {
        return HbmConfig.RADAR_POWER_CAP.get();
    }

    @Override
    public long energyDemandPerTick() {
        return consumption();
    }

    @Override
    public int outputStart() {
        return 10;
    }

    /**
     * Slots 0 to 7 take relays or linkers, slot 8 takes only a linker for the screen, and slot 9
     * takes a battery. Any other slot is refused.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot <= 7) {
            return stack.is(HbmItems.SAT_RELAY.get()) || stack.getItem() instanceof RadarLinkerItem;
        }
        if (slot == 8) {
            return stack.getItem() instanceof RadarLinkerItem;
        }
        return slot == 9 && BatteryPackItem.isBattery(stack);
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RadarMenu(containerId, inventory, this);
    }

    /**
     * The small radar takes power from its four adjacent blocks. The large one uses the four
     * blocks two away, and those same positions also act as its service ports.
     */
    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        return large ? largeRadarServicePorts() : radarPowerPorts();
    }

    /**
     * The small radar has no service ports, so it always refuses automation access.
     */
    @Override
    public boolean allowsAutomationPort(BlockPos accessorPos) {
        return servicePorts().contains(accessorPos);
    }

    public int range() {
        return large ? HbmConfig.RADAR_LARGE_RANGE.get() : HbmConfig.RADAR_RANGE.get();
    }

    public long consumption() {
        return HbmConfig.RADAR_CONSUMPTION.get();
    }

    public int buffer() {
        return HbmConfig.RADAR_BUFFER.get();
    }

    public int altitude() {
        return HbmConfig.RADAR_ALTITUDE.get();
    }

    private List<BlockPos> radarPowerPorts() {
        return List.of(
                worldPosition.north().immutable(),
                worldPosition.east().immutable(),
                worldPosition.south().immutable(),
                worldPosition.west().immutable()
        );
    }

    private List<BlockPos> largeRadarServicePorts() {
        return List.of(
                worldPosition.east(2).immutable(),
                worldPosition.west(2).immutable(),
                worldPosition.south(2).immutable(),
                worldPosition.north(2).immutable()
        );
    }

    private List<BlockPos> servicePorts() {
        return large ? largeRadarServicePorts() : List.of();
    }

    public boolean radarScanMissiles() {
        return scanMissiles;
    }

    public boolean radarScanShells() {
        return scanShells;
    }

    public boolean radarScanPlayers() {
        return scanPlayers;
    }

    public boolean radarSmartMode() {
        return smartMode;
    }

    public boolean radarRedMode() {
        return redMode;
    }

    public boolean radarShowMap() {
        return showMap;
    }

    public boolean radarJammed() {
        return jammed;
    }

    public int radarRangeValue() {
        return range();
    }

    public long radarConsumptionValue() {
        return consumption();
    }

    public int radarRedPower() {
        return lastRedPower;
    }

    /**
     * Blends the previous and current angle by the partial tick. This relies on tickClient
     * shifting both angles together at the wrap.
     */
    public float radarRotation(float partialTick) {
        return previousRotation + (rotation - previousRotation) * partialTick;
    }

    public List<RadarTarget> radarTargets() {
        return List.copyOf(targets);
    }

    /**
     * Out-of-range indexes read as 0, the same value as an unsampled cell.
     */
    public byte radarMapCell(int index) {
        return index >= 0 && index < map.length ? map[index] : 0;
    }

    /**
     * Actions 0 to 5 toggle a flag, and unknown actions return before the sync.
     */
    public void applyRadarControl(int action) {
        switch (action) {
            case 0 -> scanMissiles = !scanMissiles;
            case 1 -> scanShells = !scanShells;
            case 2 -> scanPlayers = !scanPlayers;
            case 3 -> smartMode = !smartMode;
            case 4 -> redMode = !redMode;
            case 5 -> showMap = !showMap;
            // Clearing the pending map drops its futures, so results still in flight are ignored,
            // and every cell becomes eligible for reading again.
            case 6 -> {
                map = new byte[MAP_SIZE];
                chunkReads.clear();
                missingChunks.clear();
            }
            default -> {
                return;
            }
        }
        setChangedAndSync();
    }

    public void openRadarSlots(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new RadarSlotsMenu(containerId, inventory, this),
                Component.translatable("block.reinhardtshbm." + machineId())
        ), buffer -> buffer.writeBlockPos(worldPosition));
    }

    /**
     * relaySlot must be 0 to 7 and hold a linker pointing at a command receiver. A dummy block is
     * resolved to its core first.
     */
    public boolean issueRadarCommand(ServerPlayer player, int relaySlot, int targetEntityId, int targetX, int targetZ) {
        if (relaySlot < 0 || relaySlot >= 8 || level == null) {
            return false;
        }
        ItemStack link = items.get(relaySlot);
        if (!(link.getItem() instanceof RadarLinkerItem)) {
            return false;
        }
        BlockPos targetPos = RadarLinkerItem.position(link);
        if (targetPos == null) {
            return false;
        }
        BlockEntity target = level.getBlockEntity(targetPos);
        if (target instanceof MachineDummyBlockEntity dummy) {
            target = dummy.core();
        }
        if (!(target instanceof RadarCommandReceiver receiver)) {
            return false;
        }
        boolean accepted;
        // A non-negative entity id sends an entity command, and the entity must still exist in
        // this level. Otherwise a position command goes out at the radar's own Y.
        if (targetEntityId >= 0) {
            Entity entity = level.getEntity(targetEntityId);
            accepted = entity != null && receiver.sendCommandEntity(entity);
        } else {
            accepted = receiver.sendCommandPosition(targetX, worldPosition.getY(), targetZ);
        }
        if (accepted) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    HbmSoundEvents.TECH_BLEEP.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        return accepted;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("radar_scan_missiles", scanMissiles);
        tag.putBoolean("radar_scan_shells", scanShells);
        tag.putBoolean("radar_scan_players", scanPlayers);
        tag.putBoolean("radar_smart_mode", smartMode);
        tag.putBoolean("radar_red_mode", redMode);
        tag.putBoolean("radar_show_map", showMap);
        tag.putBoolean("radar_jammed", jammed);
        tag.putInt("radar_red_power", lastRedPower);
        tag.putByteArray("radar_map", map);
        ListTag entries = new ListTag();
        for (RadarTarget target : targets) {
            CompoundTag entry = new CompoundTag();
            entry.putString("name", target.name());
            entry.putInt("blip", target.blipLevel());
            entry.putInt("x", target.x());
            entry.putInt("y", target.y());
            entry.putInt("z", target.z());
            entry.putInt("entity", target.entityId());
            entry.putBoolean("redstone", target.redstone());
            entries.add(entry);
        }
        tag.put("radar_targets", entries);
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                tag.put("Slot" + slot, stack.save(registries));
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing scan or mode flag loads as true, matching the field defaults, while showMap
        // and jammed load as false.
        scanMissiles = !tag.contains("radar_scan_missiles") || tag.getBoolean("radar_scan_missiles");
        scanShells = !tag.contains("radar_scan_shells") || tag.getBoolean("radar_scan_shells");
        scanPlayers = !tag.contains("radar_scan_players") || tag.getBoolean("radar_scan_players");
        smartMode = !tag.contains("radar_smart_mode") || tag.getBoolean("radar_smart_mode");
        redMode = !tag.contains("radar_red_mode") || tag.getBoolean("radar_red_mode");
        showMap = tag.getBoolean("radar_show_map");
        jammed = tag.getBoolean("radar_jammed");
        lastRedPower = Math.max(0, Math.min(15, tag.getInt("radar_red_power")));
        // A missing or wrongly sized map is replaced by a blank one, so radarMapCell and sampleMap
        // can rely on 200 * 200 cells.
        map = tag.contains("radar_map") ? tag.getByteArray("radar_map") : new byte[MAP_SIZE];
        if (map.length != MAP_SIZE) {
            map = new byte[MAP_SIZE];
        }
        targets.clear();
        ListTag entries = tag.getList("radar_targets", Tag.TAG_COMPOUND);
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompound(index);
            targets.add(new RadarTarget(entry.getString("name"), entry.getInt("blip"), entry.getInt("x"),
                    entry.getInt("y"), entry.getInt("z"), entry.getInt("entity"), entry.getBoolean("redstone")));
        }
        // Every slot is overwritten. A slot with no saved compound parses to an empty stack, which
        // also clears items left over from before.
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
    }
}
