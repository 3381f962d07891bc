/*
 * Carves a large crater and runs its blast effects as saved per-level work spread across server
 * ticks. schedule queues a Task in the level's saved data. After each level tick, every task
 * breaks a growing number of columns along an outward square spiral, writing tektite, lava and air
 * straight into chunk sections. It then sends batched section-update packets to players who track
 * those chunks. While carving it plays sounds and applies blast damage pulses; once its column
 * budget is spent it begins the impact in TomImpactSavedData and is dropped, and progress is
 * stored in NBT so a reload resumes mid-crater.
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

@EventBusSubscriber(modid = "reinhardtshbm")
public final class LegacyTomExplosionData extends SavedData {
   private static final String DATA_NAME = "reinhardtshbm_tom_explosions";
   /**
    * Creates an empty instance when the level has no stored data, otherwise rebuilds the task list
    * through load.
    */
   private static final SavedData.Factory<LegacyTomExplosionData> FACTORY = new SavedData.Factory<>(
      LegacyTomExplosionData::new, LegacyTomExplosionData::load
   );
   private static final int LEGACY_TERRAIN_LEVEL = 63;
   /**
    * Pending blasts for this level, processed in insertion order each tick; a task leaves the list
    * only when its tick returns true.
    */
   private final List<LegacyTomExplosionData.Task> tasks = new ArrayList<>();

   /**
    * Fetches or creates the one instance kept in this level's data storage, so schedule and the
    * tick handler share the same task list.
    */
   private static LegacyTomExplosionData get(ServerLevel level) {
      return level.getDataStorage().computeIfAbsent(FACTORY, "reinhardtshbm_tom_explosions");
   }

   /**
    * BlockPos.containing floors the coordinates for the carving center, while the exact point is
    * kept for sounds and damage; radius is raised to at least 1 so radiusSquared and limit are
    * never zero.
    */
   public static void schedule(ServerLevel level, double x, double y, double z, int radius) {
      LegacyTomExplosionData data = get(level);
      data.tasks.add(new LegacyTomExplosionData.Task(BlockPos.containing(x, y, z), new Vec3(x, y, z), Math.max(1, radius)));
      data.setDirty();
   }

   /**
    * Runs after every server level tick and marks the data dirty whenever tasks existed, so
    * advancing spiral progress is written out on the next save.
    */
   @SubscribeEvent
   public static void onLevelTick(LevelTickEvent.Post event) {
      if (event.getLevel() instanceof ServerLevel level) {
         LegacyTomExplosionData data = get(level);
         if (!data.tasks.isEmpty()) {
            data.tasks.removeIf(task -> task.tick(level));
            data.setDirty();
         }
      }
   }

   private static LegacyTomExplosionData load(CompoundTag tag, HolderLookup.Provider registries) {
      LegacyTomExplosionData data = new LegacyTomExplosionData();
      // Tag type 10 is the NBT compound type, so entries of any other type are not returned.
      ListTag list = tag.getList("tasks", 10);

      for (int i = 0; i < list.size(); i++) {
         LegacyTomExplosionData.Task task = LegacyTomExplosionData.Task.load(list.getCompound(i));
         if (task != null) {
            data.tasks.add(task);
         }
      }

      return data;
   }

   /**
    * Stores only each task's progress fields; the pending packet map is not saved, which loses
    * nothing because it is emptied at the end of every carving tick.
    */
   public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
      ListTag list = new ListTag();

      for (LegacyTomExplosionData.Task task : this.tasks) {
         list.add(task.save());
      }

      tag.put("tasks", list);
      return tag;
   }

   /**
    * One crater in progress: the spiral position, the per-tick column budget, and the changed
    * block positions waiting to be sent to clients.
    */
   private static final class Task {
      private final BlockPos center;
      private final Vec3 effectCenter;
      private final int radius;
      private final int radiusSquared;
      private final int limit;
      /**
       * Section key from SectionPos.asLong mapped to packed section-relative positions changed
       * this tick; filled by fastSetBlock and drained by flushSectionUpdates.
       */
      private final Map<Long, ShortOpenHashSet> sectionUpdates = new HashMap<>();
      /**
       * One-based spiral index of the column after the one at lastX/lastZ, which is the next to be
       * broken.
       */
      private int n = 1;
      private int lastX;
      private int lastZ;
      /**
       * Columns per tick; it is incremented before use, so the first tick breaks 2 columns, the
       * next 3, and so on.
       */
      private int speed = 1;
      private boolean terrainFinished;

      private Task(BlockPos center, Vec3 effectCenter, int radius) {
         this.center = center.immutable();
         this.effectCenter = effectCenter;
         this.radius = radius;
         this.radiusSquared = radius * radius;
         // After k columns n is k+1, so exactly 4r² columns are broken, which completes every
         // spiral ring up to r-1 since (2r-1)² ≤ 4r². Any column with x²+z² < r² lies in those
         // rings, so the whole disc is covered; for r=1 the four columns are
         // (0,0),(1,0),(1,1),(0,1).
         this.limit = this.radiusSquared * 4;
      }

      /**
       * Returns true once the task is done so the caller removes it; carving, packet flushing and
       * effects happen only on ticks that start unfinished.
       */
      private boolean tick(ServerLevel level) {
         if (!this.terrainFinished) {
            this.speed++;

            for (int i = 0; i < this.speed; i++) {
               this.breakColumn(level, this.lastX, this.lastZ);
               this.advanceSpiral();
               if (this.n > this.limit) {
                  this.terrainFinished = true;
                  break;
               }
            }

            // Sends this tick's block changes even if the budget ran out mid-loop, so clients see
            // the final columns.
            this.flushSectionUpdates(level);
         }

         // On the tick that finishes the terrain, no sound or damage pulse is played; the task
         // goes straight to beginning the impact.
         if (!this.terrainFinished) {
            // Roughly one tick in five adds an explosion sound on top of the thunder that plays
            // every tick; pitch falls in [0.8, 1.0).
            if (level.random.nextInt(5) == 0) {
               level.playSound(
                  null,
                  this.effectCenter.x,
                  this.effectCenter.y,
                  this.effectCenter.z,
                  SoundEvents.GENERIC_EXPLODE,
                  SoundSource.AMBIENT,
                  10000.0F,
                  0.8F + level.random.nextFloat() * 0.2F
               );
            }

            level.playSound(
               null,
               this.effectCenter.x,
               this.effectCenter.y,
               this.effectCenter.z,
               SoundEvents.LIGHTNING_BOLT_THUNDER,
               SoundSource.AMBIENT,
               10000.0F,
               0.8F + level.random.nextFloat() * 0.2F
            );
            NukeExplosionManager.applySpecialBlastDamagePulse(level, this.effectCenter, this.radius);
            return false;
         } else {
            TomImpactSavedData.get(level).beginImpact();
            return true;
         }
      }

      // Moves to the next column of a square spiral walking outward from the center.
      private void advanceSpiral() {
         // Worked example: n=1 gives spiral 1, layer 2, side 0, along 0, so (1,0); n=2 gives along
         // 1, so (1,1); n=3 gives side 1, along 0, so (0,1).
         int spiral = (int)Math.floor((Math.sqrt(this.n) + 1.0) / 2.0);
         int layer = spiral * 2;
         int side = (int)Math.floor((this.n - (layer - 1) * (layer - 1)) / (double)layer);
         int along = this.n - (layer - 1) * (layer - 1) - layer * side - spiral + 1;
         this.lastX = side == 0 ? spiral : (side == 1 ? -along : (side == 2 ? -spiral : along));
         this.lastZ = side == 0 ? along : (side == 1 ? spiral : (side == 2 ? -along : -spiral));
         this.n++;
      }

      /**
       * Fills the column from startY down to endY, and the target block depends on height: tektite
       * at or below craterFloor, lava up to y 64, air above it near the center.
       */
      private void breakColumn(ServerLevel level, int x, int z) {
         int xx = x * x;
         int zz = z * z;
         // Skips corner columns of the spiral square that lie on or outside the circle of the
         // given radius.
         if (this.radiusSquared - (xx + zz) <= 0) {
            return;
         }

         int xi = this.center.getX() + x;
         int zi = this.center.getZ() + z;
         double dist = Math.sqrt(xx + (double)zz);
         // Every write below uses this column's own x and z, so this chunk is the right one to
         // pass to fastSetBlock.
         LevelChunk centerChunk = level.getChunk(SectionPos.blockToSectionCoord(xi), SectionPos.blockToSectionCoord(zi));
         // Example: at dist 0 both exponential bumps are near zero, so craterFloor is 50 or 51. At
         // dist 200 the bowl is about 58.2 plus 0 or 1 and the peak adds 13, giving a floor of
         // about 71 or 72.
         double craterBowl = 63.0 - Math.exp(-(dist * dist) / 40000.0) * 13.0 + level.random.nextInt(2);
         double craterPeak = craterBowl + Math.exp(-((dist - 200.0) * (dist - 200.0)) / 400.0) * 13.0;
         int craterFloor = (int)(craterPeak + Math.exp(-((dist - 500.0) * (dist - 500.0)) / 2000.0) * 37.0);
         int topSolidY = level.getHeight(Heightmap.Types.WORLD_SURFACE, xi, zi) - 1;
         // Starts at the top non-air block, but never below craterFloor, so low ground is built up
         // to the floor with tektite.
         int startY = Math.max(craterFloor, Math.min(level.getMaxBuildHeight() - 1, topSolidY));
         // The bottom deepens toward the center; at dist 0 threshold is -20 or -19, at dist equal
         // to radius about 49 or 50, and endY is kept at or above the build floor.
         int threshold = (int)(dist * 69.0 / this.radius) + level.random.nextInt(2) - 20;
         int endY = Math.max(level.getMinBuildHeight(), threshold + 1);
         BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(xi, startY, zi);

         for (int y = startY; y >= endY; y--) {
            pos.set(xi, y, zi);
            if (y <= craterFloor) {
               fastSetBlock(
                  level,
                  centerChunk,
                  pos,
                  level.random.nextInt(200) == 0
                     ? HbmBlocks.ORE_TEKTITE_OSMIRIDIUM.get().defaultBlockState()
                     : HbmBlocks.TEKTITE.get().defaultBlockState()
               );
            } else if (y > 64) {
               // Columns at dist 500 or more keep everything above y 64 untouched.
               if (dist < 500.0) {
                  clearLegacyCombustibles(level, xi, y, zi);
                  fastSetBlock(level, centerChunk, pos, Blocks.AIR.defaultBlockState());
               }
            } else {
               // Only the band between craterFloor and y 64 reaches here.
               floodLegacyCrater(level, centerChunk, xi, y, zi);
            }
         }
      }

      /**
       * Clears a 5×5×5 cube around the block, skipping layers outside the build height; setBlockAt
       * is used because neighbours may fall in another chunk.
       */
      private void clearLegacyCombustibles(ServerLevel level, int x, int y, int z) {
         BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

         for (int ix = -2; ix <= 2; ix++) {
            for (int iy = -2; iy <= 2; iy++) {
               int yi = y + iy;
               if (yi >= level.getMinBuildHeight() && yi < level.getMaxBuildHeight()) {
                  for (int iz = -2; iz <= 2; iz++) {
                     pos.set(x + ix, yi, z + iz);
                     BlockState state = level.getBlockState(pos);
                     if (isTomClearable(level, pos, state)) {
                        setBlockAt(level, pos, Blocks.AIR.defaultBlockState());
                     }
                  }
               }
            }
         }
      }

      /**
       * Scans the 5×5 ring at this height; a neighbour becomes lava when it holds fluid or ice, or
       * when the block on the column's own x line at that z is air.
       */
      private void floodLegacyCrater(ServerLevel level, LevelChunk centerChunk, int x, int y, int z) {
         BlockPos.MutableBlockPos candidate = new BlockPos.MutableBlockPos();
         BlockPos.MutableBlockPos centerLine = new BlockPos.MutableBlockPos();
         BlockState lava = Blocks.LAVA.defaultBlockState();

         for (int ix = -2; ix <= 2; ix++) {
            for (int iz = -2; iz <= 2; iz++) {
               candidate.set(x + ix, y, z + iz);
               centerLine.set(x, y, z + iz);
               BlockState state = level.getBlockState(candidate);
               if (isTomLiquidOrIce(state) || level.getBlockState(centerLine).isAir()) {
                  setBlockAt(level, candidate, lava);
                  fastSetBlock(level, centerChunk, new BlockPos(x, y, z), lava);
               }
            }
         }

         // The column block itself always ends up lava, even when no neighbour matched.
         fastSetBlock(level, centerChunk, new BlockPos(x, y, z), lava);
      }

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
       * Looks up the chunk that actually contains pos before the direct write.
       */
      private void setBlockAt(ServerLevel level, BlockPos pos, BlockState replacement) {
         LevelChunk chunk = level.getChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
         this.fastSetBlock(level, chunk, pos, replacement);
      }

      /**
       * Writes straight into the section palette, so no neighbour updates or lighting happen here.
       * Positions outside the level's section range and unchanged states are skipped. chunk must
       * contain pos.
       */
      private void fastSetBlock(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState replacement) {
         int sectionIndex = level.getSectionIndex(pos.getY());
         if (sectionIndex >= 0 && sectionIndex < level.getSectionsCount()) {
            BlockState previous = level.getBlockState(pos);
            // The identity test is a cheap shortcut before the full equals check.
            if (previous != replacement && !previous.equals(replacement)) {
               if (previous.hasBlockEntity()) {
                  chunk.removeBlockEntity(pos);
               }

               LevelChunkSection section = chunk.getSection(sectionIndex);
               // Masking with 15 converts world coordinates to the 0–15 local coordinates inside
               // the section.
               section.setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, replacement, false);
               chunk.setUnsaved(true);
               long sectionKey = SectionPos.asLong(
                  SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getY()), SectionPos.blockToSectionCoord(pos.getZ())
               );
               // Batches the change for the next flush and drops the section's cached radiation
               // resistance so it is recomputed with the new blocks.
               this.sectionUpdates.computeIfAbsent(sectionKey, key -> new ShortOpenHashSet()).add(SectionPos.sectionRelativePos(pos));
               HbmRadiationWorlds.invalidateResistanceSection(level, sectionKey);
            }
         }
      }

      /**
       * Builds one multi-block packet per touched section from the section's current states and
       * sends it to every player tracking that chunk.
       */
      private void flushSectionUpdates(ServerLevel level) {
         for (Map.Entry<Long, ShortOpenHashSet> entry : this.sectionUpdates.entrySet()) {
            SectionPos sectionPos = SectionPos.of(entry.getKey());
            // getChunkNow does not load chunks, so changes in a chunk that is not loaded are not
            // sent; they are still cleared below.
            LevelChunk chunk = level.getChunkSource().getChunkNow(sectionPos.x(), sectionPos.z());
            if (chunk != null) {
               int sectionIndex = level.getSectionIndex(sectionPos.minBlockY());
               if (sectionIndex < 0 || sectionIndex >= level.getSectionsCount()) {
                  continue;
               }

               ShortSet set = entry.getValue();
               ClientboundSectionBlocksUpdatePacket packet = new ClientboundSectionBlocksUpdatePacket(sectionPos, set, chunk.getSection(sectionIndex));

               for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(sectionPos.chunk(), false)) {
                  player.connection.send(packet);
               }
            }
         }

         // Emptied every tick so the next flush sends only newer changes.
         this.sectionUpdates.clear();
      }

      /**
       * effectCenter is stored separately from center because center is the floored block
       * position.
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
         return tag;
      }

      /**
       * radius, n and speed are raised to at least 1 so a missing or zero tag cannot produce a
       * zero limit or an empty tick loop.
       */
      private static LegacyTomExplosionData.Task load(CompoundTag tag) {
         int radius = Math.max(1, tag.getInt("radius"));
         BlockPos center = BlockPos.of(tag.getLong("center"));
         // Data without effect coordinates falls back to the middle of the center block.
         Vec3 effectCenter = tag.contains("effectX")
            ? new Vec3(tag.getDouble("effectX"), tag.getDouble("effectY"), tag.getDouble("effectZ"))
            : center.getCenter();
         LegacyTomExplosionData.Task task = new LegacyTomExplosionData.Task(center, effectCenter, radius);
         task.n = Math.max(1, tag.getInt("n"));
         task.lastX = tag.getInt("lastX");
         task.lastZ = tag.getInt("lastZ");
         task.speed = Math.max(1, tag.getInt("speed"));
         task.terrainFinished = tag.getBoolean("terrainFinished");
         return task;
      }
   }
}
