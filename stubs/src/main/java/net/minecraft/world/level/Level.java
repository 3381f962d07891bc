// Stand-in for Minecraft's Level: block states, block entities and entities by position, and
// chunks that keep the biomes; no lighting or physics. A subclass may keep the block states
// elsewhere (a generated level keeps them in its chunks).
package net.minecraft.world.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.AABB;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.minecraft.world.level.border.WorldBorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Level implements LevelAccessor, LevelHeightAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.parse("dimension")), ResourceLocation.parse("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.parse("dimension")), ResourceLocation.parse("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.parse("dimension")), ResourceLocation.parse("the_end"));
    public final RandomSource random = RandomSource.create();
    private static final RecipeManager NO_RECIPES = new RecipeManager();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private final boolean clientSide;
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    /** The stand-in level is one rainy biome throughout. */
    private final Holder<Biome> biome = Holder.direct(new Biome(Biome.Precipitation.RAIN));
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final ResourceKey<Level> dimension;
    /** The level's heights: the overworld's from y -64 up to 319, unless its dimension type says otherwise. */
    private final int minBuildHeight;
    private final int height;

    protected Level(boolean clientSide) {
        this(clientSide, OVERWORLD);
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this(clientSide, dimension, -64, 384);
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension, int minBuildHeight, int height) {
        this.clientSide = clientSide;
        this.isClientSide = clientSide;
        this.dimension = dimension;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
    }

    @Override
    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** The state kept at pos: the stand-in keeps every position set in one map. */
    protected BlockState storedState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Keeps the state at pos and hands back the one kept there before, or null. */
    protected BlockState storeState(BlockPos pos, BlockState state) {
        return blocks.put(pos.immutable(), state);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The share of the day passed since noon, 0 to 1: noon 0, sunset 0.25, midnight 0.5. */
    public float getTimeOfDay(float partialTick) {
        double day = (gameTime + partialTick) / 24000.0D - 0.25D;
        return (float) (day - Math.floor(day));
    }

    /** The stand-in level has no chunks: every position is loaded. */
    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return storedState(pos);
    }

    /**
     * Puts the state and replaces the block entity there with a new one of the state's block. A
     * changed state first tells the old one it was removed, while its block entity is still there,
     * and then tells the new one it was placed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = storeState(pos, state);
        if (old != null && old != state) {
            old.onRemove(this, pos, state, false);
        }
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
                blockEntity.onLoad();
            }
        }
        if (old != state) {
            state.onPlace(this, pos, old == null ? Blocks.AIR.defaultBlockState() : old, false);
        }
        return true;
    }

    /**
     * What a chunk's own write does: the state goes in with no updates, and a block entity standing
     * there stays until it is removed.
     */
    public void setBlockStateInChunk(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos.immutable());
        } else {
            blocks.put(pos.immutable(), state);
        }
    }

    /** Keeps the block entity at its position, in place of any there before. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        BlockEntity removed = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** The stand-in level has no weather of its own; a server level may. */
    public boolean isRaining() {
        return false;
    }

    /** Rain falls where it rains and nothing is above. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos);
    }

    /** The sky light reaching pos; the stand-in's sky is never darkened. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getBrightness(LightLayer.SKY, pos);
    }

    /** Which 16-block section from the bottom holds y. */
    public int getSectionIndex(int y) {
        return (y >> 4) - (getMinBuildHeight() >> 4);
    }

    public int getSectionsCount() {
        return getHeight() >> 4;
    }

    /**
     * An explosion at a point: unless it touches no blocks, every block within the radius goes,
     * and living things within twice the radius are hurt, the harder the nearer.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (interaction != ExplosionInteraction.NONE) {
            int reach = (int) Math.ceil(radius);
            BlockPos center = BlockPos.containing(x, y, z);
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    for (int dz = -reach; dz <= reach; dz++) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        if (dx * dx + dy * dy + dz * dz <= radius * radius && !getBlockState(pos).isAir()) {
                            setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                }
            }
        }
        double diameter = radius * 2.0D;
        for (net.minecraft.world.entity.LivingEntity living : getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class,
                new AABB(x, y, z, x, y, z).inflate(diameter))) {
            double impact = 1.0D - Math.sqrt(living.distanceToSqr(x, y, z)) / diameter;
            if (impact > 0.0D) {
                living.hurt(damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D));
            }
        }
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Breaks the block, leaving air; the stand-in drops nothing. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) {
            return false;
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * An explosion at (x, y, z): it finds the blocks within radius (none when the interaction is
     * NONE), tells the game bus (ExplosionEvent.Detonate) on the server, then destroys them.
     */
    public net.minecraft.world.level.Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
                                                       ExplosionInteraction interaction) {
        net.minecraft.world.level.Explosion explosion = new net.minecraft.world.level.Explosion(this, source, x, y, z, radius,
                interaction != ExplosionInteraction.NONE);
        explosion.explode();
        if (!isClientSide) {
            AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ExplosionEvent.Detonate(
                    this, explosion, getEntities(source, area, entity -> true)));
        }
        explosion.finalizeExplosion();
        return explosion;
    }

    /** The height of column x, z of the kind: one above its top block, or the bottom of the level. */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return isLoaded(new BlockPos(chunkX << 4, 0, chunkZ << 4));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The biome of the cell that holds pos, as its chunk keeps it. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4)
                .getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
    }

    /** The chunk at the chunk coordinates, made on first asking with the level's one biome throughout. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ),
                ignored -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ), biome));
    }

    /** What the providers registered for the block entity at the position hand out, or null. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** The stand-in caches no capabilities, so there is nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    /** Whether nothing but air stands at pos or above it. */
    public boolean canSeeSky(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos at = block.getKey();
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() >= pos.getY() && !block.getValue().is(Blocks.AIR)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sky light is full where nothing stands above pos and none beneath a block (the block at pos
     * itself lets it through); no block gives off light here.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && canSeeSky(pos.above()) ? 15 : 0;
    }

    /** The redstone signal the block at pos sends out in direction. */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** Whether any of the six neighbours sends a redstone signal toward pos. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            if (getBlockState(neighbour).getSignal(this, neighbour, direction) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Tells the clients watching pos of a change there; the stand-in level has none connected. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** The nearest living player within the distance of the entity, or null. */
    public Player getNearestPlayer(Entity entity, double distance) {
        Player nearest = null;
        for (Player player : getEntitiesOfClass(Player.class, entity.getBoundingBox().inflate(distance))) {
            if (player != entity && entity.distanceToSqr(player) <= distance * distance
                    && (nearest == null || entity.distanceToSqr(player) < entity.distanceToSqr(nearest))) {
                nearest = player;
            }
        }
        return nearest;
    }

    /** How hard the game is at the position: the stand-in plays at normal difficulty everywhere. */
    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new net.minecraft.world.DifficultyInstance(2.0F);
    }

    /**
     * Follows the ray in steps of a twentieth of a block to the first block that stops it: any
     * block but air (and, for fluids NONE, but fluids), else a miss at the ray's end.
     */
    public net.minecraft.world.phys.BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) * 20.0D));
        for (int step = 0; step <= steps; step++) {
            Vec3 point = from.lerp(to, step / (double) steps);
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            BlockState state = getBlockState(pos);
            if (!state.isAir() && (context.fluid() != ClipContext.Fluid.NONE || state.getFluidState().isEmpty())) {
                return new net.minecraft.world.phys.BlockHitResult(point, Direction.UP, pos, false);
            }
        }
        return net.minecraft.world.phys.BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    /** The living entities of the class whose boxes meet the area. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && entity.isAlive() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, area, entity -> entity != except && filter.test(entity));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A sound heard only on this client; the stand-in plays none. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
    }

    /** A sound at a point, heard as one from the block that holds it. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, BlockPos.containing(x, y, z), sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    /** A client effect (LevelEvent) at pos, such as a block's break particles; the stand-in shows none. */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    /** Particles are drawn by the client; the stand-in shows none. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** The recipes this side knows; a client level knows none in the stand-in. */
    public RecipeManager getRecipeManager() {
        return NO_RECIPES;
    }

    /** Runs the ticker that each block entity's block hands out. */
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = blockEntity.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                tick(entityBlock, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    /** The entity with the id, or null when none such is in the level. */
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    /** Tells the six neighbours of pos of a change; the stand-in's blocks do not react to it. */
    public void updateNeighborsAt(BlockPos pos, net.minecraft.world.level.block.Block block) {
    }
}
