/*
 * Runs queued special explosions (Fleija, Solinium, Balefire) over many server ticks, keeping one
 * queue per level that is stored with the level's saved data. schedule appends a Task and
 * onLevelTick advances only the task at the head of the queue, so explosions in a level run
 * strictly one after another. Each tick a Task handles a growing number of columns along a square
 * spiral out from its center and applies its mode's column effect. Fleija writes chunk sections
 * directly and batches the client packets, which are sent at the end of the tick. While terrain
 * work remains it plays thunder and applies a damage or radiation pulse, and its spiral progress
 * is saved so a reload resumes it.
 */
package com.torrezo.hbm.explosion;

import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.radiation.HbmRadiationWorlds;
import com.torrezo.hbm.registry.HbmBlocks;

import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class LegacySpecialNukeExplosionData extends SavedData {
    /**
     * Storage key of this data within each level's data storage; tasks are therefore kept
     * separately for each dimension.
     */
    private static final String DATA_NAME = "reinhardtshbm_special_nuke_explosions";
    private static final Factory<LegacySpecialNukeExplosionData> FACTORY = new Factory<>(
            LegacySpecialNukeExplosionData::new,
            LegacySpecialNukeExplosionData::load
    );
    private static final DustParticleOptions FLEIJA_DUST = new DustParticleOptions(new Vector3f(0.05F, 0.75F, 1.0F), 2.5F);
    private static final DustParticleOptions SOLINIUM_DUST = new DustParticleOptions(new Vector3f(0.25F, 0.45F, 1.0F), 3.0F);

    /**
     * FIFO order matters: only the head task is ticked, so a later explosion waits until every
     * earlier one has returned true from tick.
     */
    private final Queue<Task> tasks = new ArrayDeque<>();

    /**
     * computeIfAbsent creates an empty instance the first time a level is asked, so callers never
     * receive null.
     */
    private static LegacySpecialNukeExplosionData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Uses the block's center (x+0.5, y+0.5, z+0.5) as the point for sound, particles and pulses.
     */
    public static void schedule(ServerLevel level, BlockPos center, int radius, Mode mode) {
        schedule(level, center, center.getCenter(), radius, mode);
    }

    /**
     * Radius is clamped to at least 1 so the sphere and spiral arithmetic has something to cover,
     * and setDirty makes sure the new task is written even if no tick runs before the next save.
     */
    public static void schedule(ServerLevel level, BlockPos terrainCenter, Vec3 effectCenter, int radius, Mode mode) {
        LegacySpecialNukeExplosionData data = get(level);
        data.tasks.add(new Task(terrainCenter, effectCenter, Math.max(1, radius), mode, initialSpeed(mode)));
        data.setDirty();
    }

    public static boolean hasActiveTasks(ServerLevel level) {
        return !get(level).tasks.isEmpty();
    }

    /**
     * The Post tick event also fires for client levels, which are filtered out. The data is marked
     * dirty every tick that has a task, since the task's progress fields change on each tick.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        LegacySpecialNukeExplosionData data = get(level);
        Task task = data.tasks.peek();
        if (task == null) {
            return;
        }
        if (task.tick(level)) {
            data.tasks.remove();
        }
        data.setDirty();
    }

    /**
     * Balefire starts at one column per tick. The other modes start at the configured blast speed,
     * or at 1024 if reading the config throws IllegalStateException. tick then adds one before
     * each batch, so the rate grows by one column each tick.
     */
    private static int initialSpeed(Mode mode) {
        if (mode == Mode.BALEFIRE) {
            return 1;
        }
        try {
            return Math.max(1, HbmConfig.NUKE_BLAST_SPEED.get());
        } catch (IllegalStateException ignored) {
            return 1024;
        }
    }

    /**
     * Entries whose Task.load returns null (an unknown mode name) are dropped, and the remaining
     * tasks keep their saved order.
     */
    private static LegacySpecialNukeExplosionData load(CompoundTag tag, HolderLookup.Provider registries) {
        LegacySpecialNukeExplosionData data = new LegacySpecialNukeExplosionData();
        ListTag list = tag.getList("tasks", Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            Task task = Task.load(list.getCompound(index));
            if (task != null) {
                data.tasks.add(task);
            }
        }
        return data;
    }

    /**
     * Tasks are written in queue order so load rebuilds the same FIFO sequence.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Task task : tasks) {
            list.add(task.save());
        }
        tag.put("tasks", list);
        return tag;
    }

    public enum Mode {
        FLEIJA,
        SOLINIUM,
        BALEFIRE
    }

    /**
     * One explosion's progress. lastX and lastZ hold the next column offset to process, n is the
     * spiral step that produced it, and terrainFinished switches the task from breaking terrain to
     * only finishing its visuals.
     */
    private static final class Task {
        private final BlockPos center;
        private final Vec3 effectCenter;
        private final int radius;
        private final int radiusSquared;
        private final int limit;
        private final Mode mode;
        /**
         * Changed positions for each section, keyed by packed SectionPos. It is filled by
         * fastSetAir and emptied by flushSectionUpdates in the same tick, so it is never saved.
         */
        private final Map<Long, ShortOpenHashSet> sectionUpdates = new HashMap<>();
        /**
         * Starts at 1 with lastX = lastZ = 0, so the first column processed is the center itself
         * and step 1 then yields (1, 0).
         */
        private int n = 1;
        private int lastX;
        private int lastZ;
        private int speed;
        private int visualAge;
        private boolean terrainFinished;

        private Task(BlockPos center, Vec3 effectCenter, int radius, Mode mode, int speed) {
            this.center = center.immutable();
            this.effectCenter = effectCenter;
            this.radius = radius;
            this.radiusSquared = radius * radius;
            // The spiral stops after 4·r² steps, which covers the square with |x|, |z| up to about
            // r. For radius 10 the limit is 400, and step 400 falls in shell floor((20+1)/2) = 10.
            this.limit = this.radiusSquared * 4;
            this.mode = mode;
            this.speed = speed;
        }

        /**
         * Returns true once the task may leave the queue: terrain done and enough visual ticks
         * counted. visualAge goes up before that check, so a non-Solinium task ends in the same
         * tick its terrain finishes.
         */
        private boolean tick(ServerLevel level) {
            emitVisuals(level);
            visualAge++;

            if (!terrainFinished) {
                speed++;
                // Walk outward along a square spiral; n is the step index on that spiral.
                for (int index = 0; index < speed; index++) {
                    // Processes the stored column first, then works out the next one. Trace: n=2
                    // gives shell 1 and leg floor((2-1)/2) = 0. element is 2-1-0-1+1 = 1, so the
                    // next column is (1, 1). n=3 gives leg 1 and element 0, so the next column is
                    // (0, 1).
                    breakColumn(level, lastX, lastZ);
                    int shell = (int) Math.floor((Math.sqrt(n) + 1.0) / 2.0);
                    int shell2 = shell * 2;
                    if (shell2 == 0) {
                        terrainFinished = true;
                        break;
                    }
                    int leg = (int) Math.floor(((double) (n - (shell2 - 1) * (shell2 - 1))) / (double) shell2);
                    int element = n - (shell2 - 1) * (shell2 - 1) - shell2 * leg - shell + 1;
                    lastX = leg == 0 ? shell : (leg == 1 ? -element : (leg == 2 ? -shell : element));
                    lastZ = leg == 0 ? element : (leg == 1 ? shell : (leg == 2 ? -element : -shell));
                    n++;
                    // Finishing mid-batch with break leaves the rest of this tick's quota unused.
                    // Updates already gathered are still flushed below.
                    if (n > limit) {
                        terrainFinished = true;
                        break;
                    }
                }
                flushSectionUpdates(level);
            }

            // This is checked after the batch, so the tick in which terrain completes plays no
            // thunder and applies no pulse.
            if (!terrainFinished) {
                if (mode != Mode.BALEFIRE) {
                    level.playSound(null, effectCenter.x, effectCenter.y, effectCenter.z,
                            SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 10_000.0F,
                            0.8F + level.random.nextFloat() * 0.2F);
                }
                if (mode == Mode.SOLINIUM) {
                    NukeExplosionManager.applySoliniumRadiationPulse(level, effectCenter, radius);
                } else {
                    NukeExplosionManager.applySpecialBlastDamagePulse(level, effectCenter, radius);
                }
            }

            // Solinium keeps the task queued until it has shown radius ticks of visuals. The other
            // modes need only the single tick already counted.
            int visualDuration = mode == Mode.SOLINIUM ? radius : 1;
            return terrainFinished && visualAge >= visualDuration;
        }

        private void breakColumn(ServerLevel level, int x, int z) {
            switch (mode) {
                case FLEIJA -> breakFleijaColumn(level, x, z);
                case SOLINIUM -> breakSoliniumColumn(level, x, z);
                case BALEFIRE -> breakBalefireColumn(level, x, z);
                default -> {
                }
            }
        }

        /**
         * Clears a sphere: the column at offset (x, z) spans ±sqrt(r² − x² − z²) around the center
         * height. For r=10, x=6, z=0 the value is sqrt(64) = 8, so blocks are cleared from cy+8
         * down to cy−7. Air and the statue block are skipped.
         */
        private void breakFleijaColumn(ServerLevel level, int x, int z) {
            int remaining = radiusSquared - x * x - z * z;
            if (remaining <= 0) {
                return;
            }
            int verticalRadius = (int) Math.sqrt(remaining);
            int worldX = center.getX() + x;
            int worldZ = center.getZ() + z;
            LevelChunk chunk = level.getChunk(SectionPos.blockToSectionCoord(worldX), SectionPos.blockToSectionCoord(worldZ));
            int top = Math.min(level.getMaxBuildHeight() - 1, center.getY() + verticalRadius);
            // The bottom is clamped one above the minimum build height, so the lowest world layer
            // is never cleared here.
            int bottom = Math.max(level.getMinBuildHeight() + 1, center.getY() - verticalRadius + 1);
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int y = top; y >= bottom; y--) {
                cursor.set(worldX, y, worldZ);
                BlockState state = level.getBlockState(cursor);
                if (state.isAir() || state.is(HbmBlocks.STATUE_ELB_F.get())) {
                    continue;
                }
                fastSetAir(level, chunk, cursor, state);
            }
        }

        /**
         * Same spherical column as Fleija, but it only rewrites surface-type blocks to dirt and
         * strips vegetation. It uses setBlock with UPDATE_CLIENTS, which sends changes to clients
         * without neighbour updates.
         */
        private void breakSoliniumColumn(ServerLevel level, int x, int z) {
            int remaining = radiusSquared - x * x - z * z;
            if (remaining <= 0) {
                return;
            }
            int verticalRadius = (int) Math.sqrt(remaining);
            int worldX = center.getX() + x;
            int worldZ = center.getZ() + z;
            // The returned chunk is unused. The call loads the chunk before its blocks are read.
            level.getChunk(SectionPos.blockToSectionCoord(worldX), SectionPos.blockToSectionCoord(worldZ));
            int top = Math.min(level.getMaxBuildHeight() - 1, center.getY() + verticalRadius);
            int bottom = Math.max(level.getMinBuildHeight(), center.getY() - verticalRadius + 1);
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int y = top; y >= bottom; y--) {
                cursor.set(worldX, y, worldZ);
                BlockState state = level.getBlockState(cursor);
                if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.MYCELIUM)
                        || state.is(HbmBlocks.WASTE_EARTH.get()) || state.is(HbmBlocks.WASTE_MYCELIUM.get())) {
                    level.setBlock(cursor, Blocks.DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
                } else if (isSoliniumVegetation(state)) {
                    level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        /**
         * Carves a bowl from the surface down. distance is r minus the horizontal distance,
         * truncated, so columns at or beyond the radius are left alone.
         */
        private void breakBalefireColumn(ServerLevel level, int x, int z) {
            int distance = (int) (radius - Math.sqrt(x * x + z * z));
            if (distance <= 0) {
                return;
            }
            int worldX = center.getX() + x;
            int worldZ = center.getZ() + z;
            level.getChunk(SectionPos.blockToSectionCoord(worldX), SectionPos.blockToSectionCoord(worldZ));
            // WORLD_SURFACE gives the height just above the topmost non-air block, so the loop
            // starts there and works downward.
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
            int maxDepth = (int) (10.0D + radius * 0.25D);
            // For r=40: maxDepth = 10 + 10 = 20. At the center, distance = 40 gives 20·40/40 +
            // 2·sin(8) ≈ 21.98, which truncates to 21. The next line turns this into an absolute y
            // of surface − 21, clamped to the minimum build height.
            int depth = (int) ((double) (maxDepth * distance) / radius + Math.sin(distance * 0.15D + 2.0D) * 2.0D);
            depth = Math.max(y - depth, level.getMinBuildHeight());
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(worldX, y, worldZ);
            while (cursor.getY() > depth) {
                BlockState state = level.getBlockState(cursor);
                // A schrabidium cluster stops the column. On a 1-in-10 roll it becomes a euphemium
                // cluster with balefire above, and the return also skips the fire and slaking
                // below.
                if (state.is(HbmBlocks.BLOCK_SCHRABIDIUM_CLUSTER.get())) {
                    if (level.random.nextInt(10) == 0) {
                        level.setBlock(cursor.above(), HbmBlocks.BALEFIRE.get().defaultBlockState(), Block.UPDATE_ALL);
                        level.setBlock(cursor, HbmBlocks.BLOCK_EUPHEMIUM_CLUSTER.get().defaultBlockState(), Block.UPDATE_ALL);
                    }
                    return;
                }
                level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                cursor.move(0, -1, 0);
            }
            // After the loop the cursor sits at y = depth, just below the lowest cleared cell
            // (depth + 1), which is where the balefire is placed.
            if (level.random.nextInt(10) == 0) {
                level.setBlock(new BlockPos(worldX, depth + 1, worldZ), HbmBlocks.BALEFIRE.get().defaultBlockState(),
                        Block.UPDATE_CLIENTS);
                if (level.getBlockState(cursor).is(HbmBlocks.BLOCK_SCHRABIDIUM_CLUSTER.get())) {
                    level.setBlock(cursor, HbmBlocks.BLOCK_EUPHEMIUM_CLUSTER.get().defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            // Converts stone in up to five layers starting at the crater floor, never going below
            // the minimum build height.
            for (int targetY = depth; targetY > depth - 5 && targetY >= level.getMinBuildHeight(); targetY--) {
                cursor.set(worldX, targetY, worldZ);
                if (level.getBlockState(cursor).is(Blocks.STONE)) {
                    level.setBlock(cursor, HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }

        /**
         * Matches by tag, by block class, by a few fixed blocks, or by a registry path containing
         * "coral". MINEABLE_WITH_AXE widens this to many wooden blocks as well as plants.
         */
        private static boolean isSoliniumVegetation(BlockState state) {
            Block block = state.getBlock();
            String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
            return state.is(BlockTags.LOGS)
                    || state.is(BlockTags.PLANKS)
                    || state.is(BlockTags.LEAVES)
                    || state.is(BlockTags.FLOWERS)
                    || state.is(BlockTags.SAPLINGS)
                    || state.is(BlockTags.MINEABLE_WITH_AXE)
                    || block instanceof BushBlock
                    || block instanceof LeavesBlock
                    || block instanceof VineBlock
                    || block == Blocks.CACTUS
                    || block == Blocks.SPONGE
                    || block == Blocks.WET_SPONGE
                    || path.contains("coral");
        }

        /**
         * Writes air straight into the chunk section instead of calling Level.setBlock. Because of
         * that, this method itself must remove any block entity, mark the chunk unsaved, record
         * the position for the batched client packet and invalidate the radiation-resistance cache
         * for the section.
         */
        private void fastSetAir(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState state) {
            int sectionIndex = level.getSectionIndex(pos.getY());
            if (sectionIndex < 0 || sectionIndex >= level.getSectionsCount()) {
                return;
            }
            if (state.hasBlockEntity()) {
                chunk.removeBlockEntity(pos);
            }
            LevelChunkSection section = chunk.getSection(sectionIndex);
            // Masking with 15 turns world coordinates into section-local 0–15 coordinates. The
            // same masking works for negative coordinates.
            section.setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, Blocks.AIR.defaultBlockState(), false);
            chunk.setUnsaved(true);
            long sectionKey = SectionPos.asLong(SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getY()),
                    SectionPos.blockToSectionCoord(pos.getZ()));
            // The set collapses repeated edits of the same position within one tick into one
            // packet entry.
            sectionUpdates.computeIfAbsent(sectionKey, unused -> new ShortOpenHashSet())
                    .add(SectionPos.sectionRelativePos(pos));
            HbmRadiationWorlds.invalidateResistanceSection(level, sectionKey);
        }

        /**
         * Sends one multi-block packet per changed section to the players tracking its chunk. The
         * packet carries the positions and reads their states from the current section.
         */
        private void flushSectionUpdates(ServerLevel level) {
            for (var entry : sectionUpdates.entrySet()) {
                SectionPos sectionPos = SectionPos.of(entry.getKey());
                // getChunkNow does not load chunks, so sections whose chunk has been unloaded are
                // skipped and their changes are not sent.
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
                        sectionPos, positions, chunk.getSection(sectionIndex));
                for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(sectionPos.chunk(), false)) {
                    player.connection.send(packet);
                }
            }
            // Cleared even for skipped sections, so nothing carries over to the next tick.
            sectionUpdates.clear();
        }

        /**
         * Fleija shows particles for min(radius, 120) ticks. Solinium shows particles and a
         * lightning bolt each tick for radius ticks. Balefire shows none.
         */
        private void emitVisuals(ServerLevel level) {
            if (mode == Mode.FLEIJA && visualAge < Math.min(radius, 120)) {
                level.sendParticles(FLEIJA_DUST, effectCenter.x, effectCenter.y, effectCenter.z, 24,
                        Math.max(1.0D, radius * 0.08D), Math.max(1.0D, radius * 0.05D),
                        Math.max(1.0D, radius * 0.08D), 0.08D);
                level.sendParticles(ParticleTypes.END_ROD, effectCenter.x, effectCenter.y, effectCenter.z, 8,
                        radius * 0.04D, radius * 0.04D, radius * 0.04D, 0.12D);
                return;
            }
            if (mode == Mode.SOLINIUM && visualAge < radius) {
                level.sendParticles(SOLINIUM_DUST, effectCenter.x, effectCenter.y + 1.5D, effectCenter.z, 32,
                        Math.max(1.0D, radius * 0.08D), Math.max(2.0D, radius * 0.3D),
                        Math.max(1.0D, radius * 0.08D), 0.05D);
                // The bolt is visual-only, so it causes no damage or fire. Its height of 200 above
                // the effect center is clamped into the build range so the spawn position is
                // always inside the world.
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    bolt.moveTo(effectCenter.x,
                            Mth.clamp(effectCenter.y + 200.0D, level.getMinBuildHeight(), level.getMaxBuildHeight() - 1),
                            effectCenter.z);
                    bolt.setVisualOnly(true);
                    level.addFreshEntity(bolt);
                }
            }
        }

        /**
         * Only the constructor inputs and progress counters are stored. radiusSquared and limit
         * are recomputed from radius when the task is loaded.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putLong("center", center.asLong());
            tag.putDouble("effectX", effectCenter.x);
            tag.putDouble("effectY", effectCenter.y);
            tag.putDouble("effectZ", effectCenter.z);
            tag.putInt("radius", radius);
            tag.putString("mode", mode.name());
            tag.putInt("n", n);
            tag.putInt("lastX", lastX);
            tag.putInt("lastZ", lastZ);
            tag.putInt("speed", speed);
            tag.putInt("visualAge", visualAge);
            tag.putBoolean("terrainFinished", terrainFinished);
            return tag;
        }

        /**
         * Returns null for an unknown mode name. Radius, speed and n are clamped to at least 1 and
         * visualAge to at least 0, so a damaged tag still gives usable spiral arithmetic.
         */
        private static Task load(CompoundTag tag) {
            Mode mode;
            try {
                mode = Mode.valueOf(tag.getString("mode"));
            } catch (IllegalArgumentException ignored) {
                return null;
            }
            int radius = Math.max(1, tag.getInt("radius"));
            BlockPos center = BlockPos.of(tag.getLong("center"));
            // A tag without effectX falls back to the center of the terrain block.
            Vec3 effectCenter = tag.contains("effectX")
                    ? new Vec3(tag.getDouble("effectX"), tag.getDouble("effectY"), tag.getDouble("effectZ"))
                    : center.getCenter();
            Task task = new Task(center, effectCenter, radius, mode, Math.max(1, tag.getInt("speed")));
            task.n = Math.max(1, tag.getInt("n"));
            task.lastX = tag.getInt("lastX");
            task.lastZ = tag.getInt("lastZ");
            task.visualAge = Math.max(0, tag.getInt("visualAge"));
            task.terrainFinished = tag.getBoolean("terrainFinished");
            return task;
        }
    }
}
