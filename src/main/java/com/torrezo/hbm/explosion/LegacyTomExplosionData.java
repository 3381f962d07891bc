/*
 * Keeps a saved, per-level queue of crater-carving explosion tasks and advances them on each
 * server level tick. schedule appends a task; onLevelTick lets each task carve terrain columns
 * along an outward square spiral from its center, each column worked from the top down, and drops
 * tasks whose tick reports completion. Work per tick is capped by a column count that grows by one
 * each tick, a six-millisecond wall-clock deadline and one chunk load, and a half-done column is
 * stored so carving resumes, also after a reload. Block writes go straight into chunk sections and
 * reach clients as batched section packets at the end of each tick. While carving runs, each tick
 * plays sounds and applies a blast damage pulse; once it ends, an impact is started and the task
 * is removed.
 */
package com.torrezo.hbm.explosion;

import com.torrezo.hbm.radiation.HbmRadiationWorlds;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.world.TomImpactSavedData;

import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Lets the framework register the static onLevelTick listener for this mod id.
 */
@EventBusSubscriber(modid = "reinhardtshbm")
public final class LegacyTomExplosionData extends SavedData {
    /**
     * Key under which the level's data storage saves and finds this data.
     */
    private static final String DATA_NAME = "reinhardtshbm_tom_explosions";
    /**
     * Pairs the empty constructor, used when nothing is saved yet, with load, used to rebuild
     * tasks from the saved tag.
     */
    private static final SavedData.Factory<LegacyTomExplosionData> FACTORY = new SavedData.Factory<>(
            LegacyTomExplosionData::new,
            LegacyTomExplosionData::load
    );
    /**
     * Base Y of the crater shape: beginColumn builds the floor height around it, and processColumn
     * clears to air only above 64 (this plus one) and floods with lava at or below that.
     */
    private static final int LEGACY_TERRAIN_LEVEL = 63;
    /**
     * Ceiling for Task.speed, the number of columns a task may finish per tick.
     */
    private static final int TOM_MAX_COLUMNS_PER_TICK = 256;
    /**
     * Synchronous chunk loads each task may trigger per game tick; further misses return null and
     * postpone the column.
     */
    private static final int TOM_MAX_CHUNK_LOADS_PER_TICK = 1;
    // Wall-clock budget for terrain work in a single tick.
    private static final long TOM_TERRAIN_BUDGET_NANOS_PER_TICK = 6_000_000L;
    /**
     * Vertical spacing of combustible scans; each scan covers y-2 to y+2, so scans five blocks
     * apart leave no gap.
     */
    private static final int TOM_CLEAR_SCAN_Y_STEP = 5;
    /**
     * Running tasks in schedule order; a task stays until its tick returns true.
     */
    private final List<Task> tasks = new ArrayList<>();

    public LegacyTomExplosionData() {
    }

    /**
     * Returns the level's instance, creating it or loading it from disk on first use through
     * FACTORY.
     */
    private static LegacyTomExplosionData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * The block center is floored from the coordinates while effects use the exact point, and a
     * radius below 1 becomes 1; marking dirty makes sure the new task is saved.
     */
    public static void schedule(ServerLevel level, double x, double y, double z, int radius) {
        LegacyTomExplosionData data = get(level);
        data.tasks.add(new Task(BlockPos.containing(x, y, z), new Vec3(x, y, z), Math.max(1, radius)));
        data.setDirty();
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are skipped; tasks only run on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        LegacyTomExplosionData data = get(level);
        // Returning early leaves the data clean when nothing is queued.
        if (data.tasks.isEmpty()) {
            return;
        }

        // Each task ticks once and those reporting completion are removed in place; the data is
        // marked dirty every tick because task progress changes every tick.
        data.tasks.removeIf(task -> task.tick(level));
        data.setDirty();
    }

    private static LegacyTomExplosionData load(CompoundTag tag, HolderLookup.Provider provider) {
        LegacyTomExplosionData data = new LegacyTomExplosionData();
        // A missing "tasks" list reads as empty, giving a data object with no tasks.
        ListTag taskList = tag.getList("tasks", Tag.TAG_COMPOUND);
        for (int i = 0; i < taskList.size(); i++) {
            Task task = Task.load(taskList.getCompound(i));
            if (task != null) {
                data.tasks.add(task);
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag taskList = new ListTag();
        for (Task task : this.tasks) {
            taskList.add(task.save());
        }
        tag.put("tasks", taskList);
        return tag;
    }

    /**
     * One explosion's carving state: the spiral index and next offset, the growing speed, the
     * chunk-load counter, and the column being carved, kept so work can stop at any block and
     * resume.
     */
    private static final class Task {
        private final BlockPos center;
        private final Vec3 effectCenter;
        private final int radius;
        /**
         * Columns are carved only where x² + z² < radiusSquared, a disc strictly inside the
         * radius.
         */
        private final int radiusSquared;
        /**
         * Spiral indices to run before terrain ends. Ring L holds indices (2L-1)² to (2L+1)²-1, so
         * every ring up to radius-1 ends by 4r²-4r, before limit, while ring r lies wholly outside
         * the disc. For radius 10, limit is 400 and ring 9 ends at index 360.
         */
        private final int limit;
        /**
         * Changed positions per section, keyed by packed SectionPos, each position packed as a
         * section-relative short; emptied by flushSectionUpdates every tick.
         */
        private final Map<Long, ShortOpenHashSet> sectionUpdates = new HashMap<>();

        /**
         * Starts at 1 because the center (0, 0), which lastX and lastZ hold at first, is visited
         * before the spiral index is used.
         */
        private int n = 1;
        /**
         * lastX and lastZ hold the offset the loop will visit next, not one already done.
         */
        private int lastX;
        private int lastZ;
        /**
         * Raised by one at the start of each tick before use, so the first tick allows two columns
         * and the 256 cap is reached after 255 ticks.
         */
        private int speed = 1;
        private boolean terrainFinished;
        private boolean resistanceCacheInvalidationPending;
        /**
         * Starting at Long.MIN_VALUE makes the first comparison differ from the game time and
         * reset the counter.
         */
        private long chunkLoadBudgetTick = Long.MIN_VALUE;
        private int chunkLoadsThisTick;
        /**
         * True while a column has been started but not carved down to activeBottom; the active
         * fields below then describe it and are saved.
         */
        private boolean activeColumn;
        private int activeX;
        private int activeZ;
        private int activeY;
        private int activeBottom;
        private int activeCraterFloor;
        private int activeNextClearY;
        private int activeLastClearY;
        private double activeDistance;

        private Task(BlockPos center, Vec3 effectCenter, int radius) {
            this.center = center.immutable();
            this.effectCenter = effectCenter;
            this.radius = radius;
            this.radiusSquared = radius * radius;
            this.limit = this.radiusSquared * 4;
        }

        /**
         * Returns false while carving continues and true on the tick carving ends, after starting
         * the impact.
         */
        private boolean tick(ServerLevel level) {
            if (!this.terrainFinished) {
                this.speed = Math.min(TOM_MAX_COLUMNS_PER_TICK, this.speed + 1);
                // The deadline is shared with processColumn, which checks it per block, so one
                // tall column can also be split across ticks.
                long deadline = System.nanoTime() + TOM_TERRAIN_BUDGET_NANOS_PER_TICK;
                int processedColumns = 0;
                while (processedColumns < this.speed && System.nanoTime() < deadline) {
                    if (!this.activeColumn) {
                        // Passing limit ends terrain work; the same tick skips the effects and
                        // returns true.
                        if (this.n > this.limit) {
                            this.terrainFinished = true;
                            break;
                        }

                        // Offsets on or outside the circle are skipped without touching the world
                        // but still use up one of this tick's column slots.
                        if ((this.radiusSquared - (this.lastX * this.lastX + this.lastZ * this.lastZ)) <= 0) {
                            advanceSpiral();
                            processedColumns++;
                            continue;
                        }

                        // beginColumn fails only when the chunk cannot be loaded this tick; the
                        // spiral is not advanced, so the same offset is retried next tick.
                        if (!beginColumn(level, this.lastX, this.lastZ)) {
                            break;
                        }
                        // The spiral moves on only after the column state is set, so lastX and
                        // lastZ never point at the active column.
                        advanceSpiral();
                    }

                    int x = this.center.getX() + this.activeX;
                    int z = this.center.getZ() + this.activeZ;
                    // Fetched again because a resumed column's chunk may have unloaded; null here
                    // leaves the column active for the next tick.
                    LevelChunk centerChunk = getOrLoadCenterChunk(level, x, z);
                    // processColumn returns false when the deadline cuts the column short;
                    // activeColumn then stays true and carving resumes at activeY.
                    if (centerChunk == null || !processColumn(level, centerChunk, x, z, deadline)) {
                        break;
                    }
                    this.activeColumn = false;
                    processedColumns++;
                }

                // Sends this tick's changes even when the loop stopped early, so clients never
                // wait for a column to finish.
                flushSectionUpdates(level);
                // Radiation resistance caches are dropped at most once per tick, and only if
                // fastSetBlock changed a block.
                if (this.resistanceCacheInvalidationPending) {
                    HbmRadiationWorlds.invalidateAllResistance(level);
                    this.resistanceCacheInvalidationPending = false;
                }
            }

            if (!this.terrainFinished) {
                // A random explosion sound on about one tick in five, thunder every tick, and a
                // blast damage pulse at the task's radius, all at the exact effect point.
                if (level.random.nextInt(5) == 0) {
                    level.playSound(null, this.effectCenter.x, this.effectCenter.y, this.effectCenter.z,
                            SoundEvents.GENERIC_EXPLODE, SoundSource.AMBIENT, 10000.0F, 0.8F + level.random.nextFloat() * 0.2F);
                }

                level.playSound(null, this.effectCenter.x, this.effectCenter.y, this.effectCenter.z,
                        SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.AMBIENT, 10000.0F, 0.8F + level.random.nextFloat() * 0.2F);
                NukeExplosionManager.applySpecialBlastDamagePulse(level, this.effectCenter, radius);
                return false;
            }

            // Runs once per task, on the tick terrain finishes; returning true makes onLevelTick
            // remove the task.
            TomImpactSavedData.get(level).beginImpact();
            return true;
        }

        // Maps the running index n to the next position on an outward square spiral.
        private void advanceSpiral() {
            // layer is the ring, legLength its side, leg which side (0: x=layer, 1: z=layer, 2:
            // x=-layer, 3: z=-layer) and cursor the place along it. Worked: n=1 gives (1, 0), n=3
            // gives (0, 1), n=8 gives (1, -1), and n=9 starts ring 2 at (2, -1).
            int layer = (int) Math.floor((Math.sqrt(this.n) + 1.0) / 2.0);
            int legLength = 2 * layer;
            int leg = (int) Math.floor((double) (this.n - ((2 * layer - 1) * (2 * layer - 1))) / (double) legLength);
            int cursor = this.n - ((2 * layer - 1) * (2 * layer - 1)) - legLength * leg - layer + 1;
            this.lastX = leg == 0 ? layer : leg == 1 ? -cursor : leg == 2 ? -layer : cursor;
            this.lastZ = leg == 0 ? cursor : leg == 1 ? layer : leg == 2 ? -cursor : -layer;
            this.n++;
        }

        /**
         * Returns false only when the chunk cannot be obtained under the load budget; otherwise
         * fixes the column's height range and crater floor.
         */
        private boolean beginColumn(ServerLevel level, int relativeX, int relativeZ) {
            int x = this.center.getX() + relativeX;
            int z = this.center.getZ() + relativeZ;
            LevelChunk centerChunk = getOrLoadCenterChunk(level, x, z);
            if (centerChunk == null) {
                return false;
            }
            // Squares are taken in double so large offsets do not overflow int.
            double distance = Math.sqrt((double) relativeX * relativeX + (double) relativeZ * relativeZ);
            // Floor: 63 minus a wide dip of up to 13, plus 0 or 1, plus a ridge of up to 13 near
            // distance 200 and a rim of up to 37 near 500. At distance 0 this gives 50 or 51; at
            // 200 about 71.2 plus 0 or 1, so 71 or 72; at 500 about 99.97 plus 0 or 1, so 99 or
            // 100.
            double floor = LEGACY_TERRAIN_LEVEL
                    - Math.exp(-(distance * distance) / 40000.0) * 13.0
                    + level.random.nextInt(2);
            floor += Math.exp(-((distance - 200.0) * (distance - 200.0)) / 400.0) * 13.0;
            int craterFloor = (int) (floor + Math.exp(-((distance - 500.0) * (distance - 500.0)) / 2000.0) * 37.0);

            // The heightmap gives the first free Y above the top block, so minus one is the top
            // block itself.
            int worldTopY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            // Carving starts at the terrain top, capped at the build limit, but never below
            // craterFloor, so a floor is still built where terrain lies lower.
            int activeTop = Math.max(craterFloor, Math.min(level.getMaxBuildHeight() - 1, worldTopY));
            // The column's lowest reach rises with distance: for radius 100 at distance 50, 34
            // plus 0 or 1 minus 20 gives 14 or 15, so activeBottom is 15 or 16; at the center it
            // is -19 or -18 unless the minimum build height is higher.
            int cloudPlume = (int) (distance * 69.0 / this.radius) + level.random.nextInt(2) - 20;

            this.activeX = relativeX;
            this.activeZ = relativeZ;
            this.activeDistance = distance;
            this.activeCraterFloor = craterFloor;
            this.activeY = activeTop;
            this.activeBottom = Math.max(level.getMinBuildHeight(), cloudPlume + 1);
            this.activeNextClearY = activeTop;
            // Five-block steps from the top may miss this Y, so processColumn scans here
            // separately; it is at least 65, the lowest Y cleared to air.
            this.activeLastClearY = Math.max(this.activeBottom, LEGACY_TERRAIN_LEVEL + 2);
            // A column whose top is already below its bottom is marked inactive, and processColumn
            // then reports it done without writing.
            this.activeColumn = this.activeY >= this.activeBottom;
            return true;
        }

        /**
         * Walks activeY down to activeBottom inclusive in three bands checked in order: at or
         * below craterFloor tektite (1 in 200 osmiridium ore), above 64 air for columns closer
         * than 500, otherwise lava. Returns false when the deadline stopped it, with activeY as
         * the resume point.
         */
        private boolean processColumn(ServerLevel level, LevelChunk centerChunk, int x, int z, long deadline) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, this.activeY, z);
            while (this.activeY >= this.activeBottom && System.nanoTime() < deadline) {
                pos.set(x, this.activeY, z);
                // The floor test comes first, so where craterFloor rises above 64, as near
                // distance 200, those blocks become tektite rather than air.
                if (this.activeY <= this.activeCraterFloor) {
                    fastSetBlock(level, centerChunk, pos, level.random.nextInt(200) == 0
                            ? HbmBlocks.ORE_TEKTITE_OSMIRIDIUM.get().defaultBlockState()
                            : HbmBlocks.TEKTITE.get().defaultBlockState());
                } else if (this.activeY > LEGACY_TERRAIN_LEVEL + 1) {
                    // Columns 500 or more from the center keep everything above 64.
                    if (this.activeDistance < 500.0) {
                        if (this.activeY == this.activeNextClearY || this.activeY == this.activeLastClearY) {
                            clearLegacyCombustibles(level, x, this.activeY, z);
                            if (this.activeY == this.activeNextClearY) {
                                // Only scans on the stepped schedule move it; a scan at
                                // activeLastClearY alone leaves it in place.
                                this.activeNextClearY -= TOM_CLEAR_SCAN_Y_STEP;
                            }
                        }

                        fastSetBlock(level, centerChunk, pos, Blocks.AIR.defaultBlockState());
                    }
                } else {
                    floodLegacyCrater(level, centerChunk, x, this.activeY, z);
                }
                this.activeY--;
            }
            return this.activeY < this.activeBottom;
        }

        /**
         * Clears a 5×5×5 cube centered on (x, y, z), skipping layers outside the build height and
         * chunks not loaded, so it never loads chunks.
         */
        private void clearLegacyCombustibles(ServerLevel level, int x, int y, int z) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int dx = -2; dx <= 2; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    int testY = y + dy;
                    if (testY < level.getMinBuildHeight() || testY >= level.getMaxBuildHeight()) {
                        continue;
                    }

                    for (int dz = -2; dz <= 2; dz++) {
                        pos.set(x + dx, testY, z + dz);
                        LevelChunk chunk = getLoadedChunk(level, pos);
                        if (chunk == null) {
                            continue;
                        }
                        BlockState state = chunk.getBlockState(pos);
                        if (isTomClearable(level, pos, state)) {
                            fastSetBlock(level, chunk, pos, Blocks.AIR.defaultBlockState());
                        }
                    }
                }
            }
        }

        /**
         * Checks the 25 positions of a 5×5 square on this layer: one becomes lava, as does (x, y,
         * z), when it holds liquid or ice or when the block at the column's x, the same y and its
         * z is air. Unloaded chunks are skipped; repeated center writes are no-ops in
         * fastSetBlock.
         */
        private void floodLegacyCrater(ServerLevel level, LevelChunk centerChunk, int x, int y, int z) {
            BlockPos.MutableBlockPos testPos = new BlockPos.MutableBlockPos();
            BlockPos.MutableBlockPos centerAboveZ = new BlockPos.MutableBlockPos();
            BlockState lava = Blocks.LAVA.defaultBlockState();

            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    testPos.set(x + dx, y, z + dz);
                    centerAboveZ.set(x, y, z + dz);
                    LevelChunk testChunk = getLoadedChunk(level, testPos);
                    LevelChunk above = getLoadedChunk(level, centerAboveZ);
                    if (testChunk == null || above == null) {
                        continue;
                    }
                    BlockState testState = testChunk.getBlockState(testPos);
                    if (isTomLiquidOrIce(testState) || above.getBlockState(centerAboveZ).isAir()) {
                        fastSetBlock(level, testChunk, testPos, lava);
                        fastSetBlock(level, centerChunk, new BlockPos(x, y, z), lava);
                    }
                }
            }

            // The center becomes lava even when no neighbor matched.
            fastSetBlock(level, centerChunk, new BlockPos(x, y, z), lava);
        }

        /**
         * Any block holding a fluid, including waterlogged ones, an ice- or snow-tagged block, or
         * one flammable from above counts as clearable.
         */
        private static boolean isTomClearable(ServerLevel level, BlockPos pos, BlockState state) {
            return !state.getFluidState().isEmpty()
                    || state.is(BlockTags.ICE)
                    || state.is(BlockTags.SNOW)
                    || state.isFlammable(level, pos, Direction.UP);
        }

        private static boolean isTomLiquidOrIce(BlockState state) {
            return !state.getFluidState().isEmpty() || state.is(BlockTags.ICE);
        }

        /**
         * Loaded chunks come back at once; otherwise one synchronous load per task per game tick
         * is allowed, and null is returned once it is spent.
         */
        private LevelChunk getOrLoadCenterChunk(ServerLevel level, int x, int z) {
            int chunkX = SectionPos.blockToSectionCoord(x);
            int chunkZ = SectionPos.blockToSectionCoord(z);
            LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
            if (chunk != null) {
                return chunk;
            }

            long gameTime = level.getGameTime();
            if (this.chunkLoadBudgetTick != gameTime) {
                this.chunkLoadBudgetTick = gameTime;
                this.chunkLoadsThisTick = 0;
            }
            if (this.chunkLoadsThisTick >= TOM_MAX_CHUNK_LOADS_PER_TICK) {
                return null;
            }

            this.chunkLoadsThisTick++;
            return level.getChunk(chunkX, chunkZ);
        }

        /**
         * Returns null for chunks not in memory instead of loading them.
         */
        private static LevelChunk getLoadedChunk(ServerLevel level, BlockPos pos) {
            return level.getChunkSource().getChunkNow(
                    SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getZ())
            );
        }

        // Writes directly into the chunk section and queues a batched client update.
        private void fastSetBlock(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState state) {
            // Positions outside the world's sections and writes that would not change the state
            // are ignored, so they never reach a packet or the cache flag.
            int sectionIndex = level.getSectionIndex(pos.getY());
            if (sectionIndex < 0 || sectionIndex >= level.getSectionsCount()) {
                return;
            }

            BlockState current = chunk.getBlockState(pos);
            if (current == state || current.equals(state)) {
                return;
            }

            // Removing the block entity first leaves none behind at a position whose new state may
            // lack one.
            if (current.hasBlockEntity()) {
                chunk.removeBlockEntity(pos);
            }

            LevelChunkSection section = chunk.getSection(sectionIndex);
            // The &15 mask gives the in-section coordinate for negatives too: x = -17 gives 15. No
            // neighbor updates or placement callbacks run; the false argument skips the section's
            // lock.
            section.setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state, false);
            chunk.setUnsaved(true);

            long sectionKey = SectionPos.asLong(
                    SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getY()),
                    SectionPos.blockToSectionCoord(pos.getZ())
            );
            // Positions are kept in a set, so a block written twice in one tick is sent once.
            this.sectionUpdates.computeIfAbsent(sectionKey, ignored -> new ShortOpenHashSet())
                    .add(SectionPos.sectionRelativePos(pos));
            this.resistanceCacheInvalidationPending = true;
        }

        /**
         * Each touched section still loaded and inside the world gets one packet of its recorded
         * positions with their current states; the map is then emptied, so changes in chunks
         * unloaded meanwhile are never sent.
         */
        private void flushSectionUpdates(ServerLevel level) {
            for (Map.Entry<Long, ShortOpenHashSet> entry : this.sectionUpdates.entrySet()) {
                SectionPos sectionPos = SectionPos.of(entry.getKey());
                LevelChunk chunk = level.getChunkSource().getChunkNow(sectionPos.x(), sectionPos.z());
                if (chunk == null) {
                    continue;
                }
                int sectionIndex = level.getSectionIndex(sectionPos.minBlockY());
                if (sectionIndex < 0 || sectionIndex >= level.getSectionsCount()) {
                    continue;
                }
                ShortSet positions = entry.getValue();
                ClientboundSectionBlocksUpdatePacket packet = new ClientboundSectionBlocksUpdatePacket(
                        sectionPos,
                        positions,
                        chunk.getSection(sectionIndex)
                );
                // false asks for every player tracking the chunk, not only those at the view edge.
                for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(sectionPos.chunk(), false)) {
                    player.connection.send(packet);
                }
            }
            this.sectionUpdates.clear();
        }

        /**
         * Active-column fields are written only while a column is in progress; section updates,
         * the load counter and the resistance flag are not saved.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putLong("center", this.center.asLong());
            tag.putDouble("effectX", this.effectCenter.x);
            tag.putDouble("effectY", this.effectCenter.y);
            tag.putDouble("effectZ", this.effectCenter.z);
            tag.putInt("radius", this.radius);
            tag.putInt("n", this.n);
            tag.putInt("lastX", this.lastX);
            tag.putInt("lastZ", this.lastZ);
            tag.putInt("speed", this.speed);
            tag.putBoolean("terrainFinished", this.terrainFinished);
            tag.putBoolean("activeColumn", this.activeColumn);
            if (this.activeColumn) {
                tag.putInt("activeX", this.activeX);
                tag.putInt("activeZ", this.activeZ);
                tag.putInt("activeY", this.activeY);
                tag.putInt("activeBottom", this.activeBottom);
                tag.putInt("activeCraterFloor", this.activeCraterFloor);
                tag.putInt("activeNextClearY", this.activeNextClearY);
                tag.putInt("activeLastClearY", this.activeLastClearY);
                tag.putDouble("activeDistance", this.activeDistance);
            }
            return tag;
        }

        /**
         * Missing keys read as 0 or false, so radius, n and speed are clamped to valid ranges;
         * tags without effectX fall back to the center of the center block.
         */
        private static Task load(CompoundTag tag) {
            int radius = Math.max(1, tag.getInt("radius"));
            BlockPos center = BlockPos.of(tag.getLong("center"));
            Vec3 effectCenter = tag.contains("effectX")
                    ? new Vec3(tag.getDouble("effectX"), tag.getDouble("effectY"), tag.getDouble("effectZ"))
                    : center.getCenter();
            Task task = new Task(center, effectCenter, radius);
            task.n = Math.max(1, tag.getInt("n"));
            task.lastX = tag.getInt("lastX");
            task.lastZ = tag.getInt("lastZ");
            task.speed = Math.max(1, Math.min(TOM_MAX_COLUMNS_PER_TICK, tag.getInt("speed")));
            task.terrainFinished = tag.getBoolean("terrainFinished");
            task.activeColumn = tag.getBoolean("activeColumn");
            if (task.activeColumn) {
                task.activeX = tag.getInt("activeX");
                task.activeZ = tag.getInt("activeZ");
                task.activeY = tag.getInt("activeY");
                task.activeBottom = tag.getInt("activeBottom");
                task.activeCraterFloor = tag.getInt("activeCraterFloor");
                task.activeNextClearY = tag.getInt("activeNextClearY");
                task.activeLastClearY = tag.getInt("activeLastClearY");
                task.activeDistance = tag.getDouble("activeDistance");
            }
            return task;
        }
    }
}
