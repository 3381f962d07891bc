// Stand-in for Minecraft's ServerLevel: the server's level, its players and its ticks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import java.util.ArrayList;
import java.util.List;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private int clearWeatherTime;
    private int rainTime;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** A level of another dimension of the server. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** The world seed, which every level of the server shares. */
    @Override
    public long getSeed() {
        return server.getWorldSeed();
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The server's registries, the data-driven ones included. */
    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    /** Rain falls where the level rains, the sky is open and the biome has rain. */
    @Override
    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSky(pos) && getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    /** Sends particles to the players watching; returns how many were sent (none are drawn). */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return players.isEmpty() ? 0 : count;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * Ticks the entities and players (each runs its own tick, then EntityTickEvent.Post) and the block
     * entities, then sends each player's open menu what changed in it.
     */
    public void tick() {
        gameTime++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        // Players are entities of the level too; each is ticked once.
        List<Entity> ticked = new ArrayList<>(entities);
        players.stream().filter(player -> !entities.contains(player)).forEach(ticked::add);
        for (Entity entity : ticked) {
            if (entity.isRemoved()) {
                continue;
            }
            entity.tickCount++;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        // Passengers follow their vehicles once these have moved.
        for (Entity entity : ticked) {
            if (entity.getVehicle() != null) {
                entity.getVehicle().positionRider(entity);
            }
        }
        // Removed entities leave the level.
        entities.removeIf(Entity::isRemoved);
        tickBlockEntities();
        for (ServerPlayer player : List.copyOf(players)) {
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
    }

    /** The entity of the level with the id, or null when none such is here. */
    public Entity getEntity(java.util.UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** Heard by every player but the one named, within 16 blocks a unit of volume. */
    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16.0D * Math.max(1.0F, volume);
        for (ServerPlayer player : players) {
            if (player != except && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) < range * range) {
                player.heardSounds.add(sound);
            }
        }
    }

    private ServerChunkCache chunkSource;

    public ServerChunkCache getChunkSource() {
        if (chunkSource == null) {
            chunkSource = new ServerChunkCache(this);
        }
        return chunkSource;
    }
}
