/*
 * Drives the overworld aftermath of an impact, whose dust, fire and impact flag live in
 * TomImpactSavedData. On each server tick where dust or fire is above zero, it kills plants left
 * in the dark, spreads fire and scorched ground around random players, and burns living things
 * under open sky. It then advances the saved aftermath, and every 20 ticks it sends the current
 * values to overworld players. While the impact flag is set, it also blocks large mobs and passive
 * creatures from spawning and strips plants and grass from newly generated chunks. Saved data is
 * fetched when the overworld loads and released when any server level unloads.
 */
package com.torrezo.hbm.event;

import com.torrezo.hbm.network.TomImpactSyncPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.world.TomImpactSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class TomImpactEvents {
    private TomImpactEvents() {
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) {
            return;
        }

        // Called only to load or create the saved data early; the returned value is not kept here.
        TomImpactSavedData.get(level);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            TomImpactSavedData.release(level);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) {
            return;
        }

        TomImpactSavedData data = TomImpactSavedData.get(level);
        if (data.dust() > 0.0F || data.fire() > 0.0F) {
            applyRandomWorldEffects(level, data);
            burnExposedLiving(level, data);
        }
        // tickAftermath runs every tick, even when dust and fire are both zero.
        data.tickAftermath();

        // At 20 ticks per second this sends an update about once a second.
        if (level.getGameTime() % 20L == 0L) {
            sync(level, data);
        }
    }

    @SubscribeEvent
    public static void onSpawnCheck(MobSpawnEvent.PositionCheck event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD
                || !TomImpactSavedData.get(level).impact()) {
            return;
        }

        Mob mob = event.getEntity();
        // Passive creatures placed during chunk generation are rejected outright.
        if (event.getSpawnType() == MobSpawnType.CHUNK_GENERATION && mob.getType().getCategory() == MobCategory.CREATURE) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
            return;
        }

        boolean waterMob = mob instanceof WaterAnimal;
        // Any mob 0.85 or taller fails. A mob that wide also fails unless it is a water animal or
        // a baby, so a baby 0.9 wide and 0.5 tall passes this check.
        if (mob.getBbHeight() >= 0.85F || (mob.getBbWidth() >= 0.85F && !waterMob && !mob.isBaby())) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
        // Water animals then pass only when nextInt(5) gives 0, one chance in five; no branch sets
        // a success result, so an earlier failure always stands.
        if (waterMob && level.random.nextInt(5) != 0) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public static void onNewChunk(ChunkEvent.Load event) {
        if (!event.isNewChunk()
                || !(event.getLevel() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD) {
            return;
        }

        TomImpactSavedData data = TomImpactSavedData.get(level);
        if (!data.impact()) {
            return;
        }

        // Any dust or fire swaps the topmost grass block in each column; scorching the whole chunk
        // needs fire, or dust above 0.25.
        boolean activeAtmosphere = data.dust() > 0.0F || data.fire() > 0.0F;
        if (activeAtmosphere) {
            replaceSurfaceGrass(event.getChunk());
        }
        if (data.dust() > 0.25F || data.fire() > 0.0F) {
            scorchNewChunk(event.getChunk());
        }
    }

    private static void applyRandomWorldEffects(ServerLevel level, TomImpactSavedData data) {
        if (level.players().isEmpty()) {
            return;
        }

        // Searches up to the server view distance in chunks, but never less than 2; with 10, the
        // offset nextInt(21) - 10 spans -10 to 10.
        int viewDistance = Math.max(2, level.getServer().getPlayerList().getViewDistance());
        for (int pass = 0; pass < 3; pass++) {
            // Three random picks per tick, each a random player and a random chunk near them; the
            // same player or chunk may come up more than once.
            ServerPlayer player = level.players().get(level.random.nextInt(level.players().size()));
            int chunkX = player.chunkPosition().x + level.random.nextInt(viewDistance * 2 + 1) - viewDistance;
            int chunkZ = player.chunkPosition().z + level.random.nextInt(viewDistance * 2 + 1) - viewDistance;
            // getChunkNow gives only chunks that are already loaded, so these effects never force
            // a chunk to load or generate.
            if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                continue;
            }

            for (int localX = 0; localX < 16; localX++) {
                for (int localZ = 0; localZ < 16; localZ++) {
                    // Roughly half of the 256 columns are skipped on each pass.
                    if (level.random.nextBoolean()) {
                        continue;
                    }

                    int x = (chunkX << 4) + localX;
                    int z = (chunkZ << 4) + localZ;
                    int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                    // Picks one random height from the bottom of the world to just under the top;
                    // span is at least 1 because nextInt needs a positive bound. With a minimum of
                    // -64 and a top of 70, y falls in -64 to 69.
                    int span = Math.max(1, top - level.getMinBuildHeight());
                    int y = level.getMinBuildHeight() + level.random.nextInt(span);
                    BlockPos pos = new BlockPos(x, y, z);
                    if (data.dust() > 0.0F) {
                        killDarkenedPlant(level, pos, data.dust());
                    }
                    if (data.fire() > 0.0F) {
                        burnWorld(level, pos);
                    }
                }
            }
        }
    }

    private static void killDarkenedPlant(ServerLevel level, BlockPos pos, float dust) {
        BlockPos above = pos.above();
        // Light is the larger of block light and the sky brightness scaled down by dust; with dust
        // 0.8 and raw brightness 15, the sky part is (int)(15 * 0.2) = 3, so with no block light
        // the plant dies.
        int light = Math.max(level.getBrightness(LightLayer.BLOCK, above), (int) (level.getMaxLocalRawBrightness(above) * (1.0F - dust)));
        if (light >= 4) {
            return;
        }

        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.GRASS_BLOCK)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        } else if (state.getBlock() instanceof BushBlock || state.getBlock() instanceof LeavesBlock || state.getBlock() instanceof VineBlock) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    private static void burnWorld(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockPos above = pos.above();
        // A block counts as open to the sky when the block above has sky light of at least 7.
        boolean exposed = level.getBrightness(LightLayer.SKY, above) >= 7;
        if (state.isFlammable(level, pos, Direction.UP) && level.isEmptyBlock(above) && exposed) {
            // Leaves and bushes are removed first, and fire is then set in the space above.
            if (state.getBlock() instanceof LeavesBlock || state.getBlock() instanceof BushBlock) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
            level.setBlock(above, Blocks.FIRE.defaultBlockState(), 3);
        } else if ((state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.MYCELIUM)
                || state.is(HbmBlocks.WASTE_EARTH.get()) || state.is(HbmBlocks.FROZEN_GRASS.get()) || state.is(HbmBlocks.WASTE_MYCELIUM.get()))
                && !level.isRainingAt(above)
                && exposed) {
            // Grass-like ground turns to burning earth only where it is not raining on the block
            // above.
            level.setBlock(pos, HbmBlocks.BURNING_EARTH.get().defaultBlockState(), 3);
        } else if (state.is(HbmBlocks.FROZEN_DIRT.get()) && exposed) {
            level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        }
    }

    private static void burnExposedLiving(ServerLevel level, TomImpactSavedData data) {
        // Nothing burns when there is no fire, or when dust is at 0.75 or more.
        if (data.fire() <= 0.0F || data.dust() >= 0.75F) {
            return;
        }

        for (Entity entity : level.getAllEntities()) {
            // Needs sky light strictly above 7, one more than the test in burnWorld. It applies on
            // every tick this runs, so exposed entities are set alight for 5 seconds and hurt for
            // 2 each tick.
            if (entity instanceof LivingEntity living && living.isAlive() && level.getBrightness(LightLayer.SKY, living.blockPosition()) > 7) {
                living.igniteForSeconds(5.0F);
                living.hurt(level.damageSources().onFire(), 2.0F);
            }
        }
    }

    private static void scorchNewChunk(ChunkAccess chunk) {
        int minY = chunk.getMinBuildHeight();
        int maxY = minY + chunk.getHeight();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans every block of the new chunk from bottom to top: all grass becomes impact dirt,
        // and all logs, leaves, bushes and vines become air.
        for (int y = minY; y < maxY; y++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int localX = 0; localX < 16; localX++) {
                    cursor.set(minX + localX, y, minZ + localZ);
                    BlockState state = chunk.getBlockState(cursor);
                    if (state.isAir()) {
                        continue;
                    }
                    if (state.is(Blocks.GRASS_BLOCK)) {
                        // Writes go straight to the ChunkAccess rather than through the level's
                        // setBlock.
                        chunk.setBlockState(cursor, HbmBlocks.IMPACT_DIRT.get().defaultBlockState(), false);
                    } else if (state.is(BlockTags.LOGS) || state.getBlock() instanceof LeavesBlock
                            || state.getBlock() instanceof BushBlock || state.getBlock() instanceof VineBlock) {
                        chunk.setBlockState(cursor, Blocks.AIR.defaultBlockState(), false);
                    }
                }
            }
        }
    }

    private static void replaceSurfaceGrass(ChunkAccess chunk) {
        int minY = chunk.getMinBuildHeight();
        int maxY = minY + chunk.getHeight() - 1;
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int localZ = 0; localZ < 16; localZ++) {
            for (int localX = 0; localX < 16; localX++) {
                // Walks each column down from the top build height and converts only the first
                // grass block found, so buried grass is left as it is.
                for (int y = maxY; y >= minY; y--) {
                    cursor.set(minX + localX, y, minZ + localZ);
                    if (chunk.getBlockState(cursor).is(Blocks.GRASS_BLOCK)) {
                        chunk.setBlockState(cursor, HbmBlocks.IMPACT_DIRT.get().defaultBlockState(), false);
                        break;
                    }
                }
            }
        }
    }

    private static void sync(ServerLevel level, TomImpactSavedData data) {
        TomImpactSyncPayload payload = new TomImpactSyncPayload(data.dust(), data.fire(), data.impact());
        for (ServerPlayer player : level.players()) {
            // Every player in the overworld gets the same payload with dust, fire and the impact
            // flag.
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
