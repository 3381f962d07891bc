/*
 * Runs timed invasions of individual dimensions from server ticks. Each tick loads the invasion
 * list from the overworld's saved data and counts each invasion down to its start. While a started
 * invasion's dimension is loaded and holds players, the code raises the wave as kills reach the
 * requirement, drops glyphid pods, spawns siege craft or small UFOs and refreshes a progress bar.
 * Death events add to the kill count, and a UFO death after the final boss spawns ends the
 * invasion. Progress bars are kept only in a static in-memory map keyed by dimension id and are
 * emptied when the server stops.
 */
package com.torrezo.hbm.event;

import com.torrezo.hbm.entity.LegacyCombatDropPodEntity;
import com.torrezo.hbm.entity.LegacySiegeCraftEntity;
import com.torrezo.hbm.entity.LegacySiegeUfoEntity;
import com.torrezo.hbm.entity.LegacyUfoEntity;
import com.torrezo.hbm.entity.SiegeTier;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.worldgen.dimension.CelestialInvasionSavedData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class CelestialInvasionEvents {

    /**
     * One bar per dimension id. updateBossBar creates entries on demand and removeBossBar deletes
     * them, detaching every viewer first.
     */
    private static final Map<ResourceLocation, ServerBossEvent> BOSS_BARS = new HashMap<>();

    private CelestialInvasionEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        CelestialInvasionSavedData data = CelestialInvasionSavedData.get(server.overworld());
        // A copy is iterated, so the loop does not depend on the saved invasion list staying
        // unchanged while invasions are ticked.
        for (CelestialInvasionSavedData.Invasion invasion : List.copyOf(data.invasions())) {
            tickInvasion(server, data, invasion);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The keys are copied because removeBossBar deletes map entries, and doing that while
        // iterating keySet directly would throw ConcurrentModificationException.
        for (ResourceLocation dimension : List.copyOf(BOSS_BARS.keySet())) {
            removeBossBar(dimension);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only deaths in server levels count; client-side levels are skipped.
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }

        CelestialInvasionSavedData data = CelestialInvasionSavedData.get(level);
        CelestialInvasionSavedData.Invasion invasion = data.getInvasion(level.dimension().location());
        if (invasion == null) {
            return;
        }

        if (event.getEntity() instanceof LegacySiegeUfoEntity smallUfo) {
            // Tougher small UFOs count double. Max health 30 adds 2 kills, and max health 20 adds
            // 1. A siege craft below adds 10.
            invasion.kills += smallUfo.getMaxHealth() >= 25.0F ? 2 : 1;
            data.markChanged();
            return;
        }

        if (event.getEntity() instanceof LegacySiegeCraftEntity) {
            invasion.kills += 10;
            data.markChanged();
            return;
        }

        // Once the boss flag is set in wave 4, the death of any LegacyUfoEntity in this dimension
        // ends the invasion and clears its bar.
        if (invasion.wave >= 4 && invasion.bossSpawned && event.getEntity() instanceof LegacyUfoEntity) {
            broadcast(level, Component.translatable("message.reinhardtshbm.invasion.over").withStyle(ChatFormatting.YELLOW));
            data.removeInvasion(invasion.dimension);
            removeBossBar(invasion.dimension);
        }
    }

    /**
     * The level is null when the dimension is not loaded. The countdown below still runs then, but
     * nothing spawns.
     */
    private static void tickInvasion(MinecraftServer server, CelestialInvasionSavedData data, CelestialInvasionSavedData.Invasion invasion) {
        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, invasion.dimension);
        ServerLevel level = server.getLevel(dimensionKey);

        // waveTime drops by one per server tick until the invasion starts. The warning is sent
        // once, at the first tick with 5 or fewer remaining while players are present. For
        // example, 6 becomes 5 and warns, and 1 becomes 0 and starts the invasion.
        if (!invasion.invading && invasion.waveTime >= 0.0D) {
            invasion.waveTime -= 1.0D;
            data.markChanged();
            if (!invasion.warningSent && invasion.waveTime <= 5.0D && level != null && !level.players().isEmpty()) {
                invasion.warningSent = true;
                data.markChanged();
                for (ServerPlayer player : level.players()) {
                    player.playNotifySound(HbmSoundEvents.ALARM_PING.get(), SoundSource.PLAYERS, 10.0F, 1.0F);
                    player.sendSystemMessage(Component.translatable("message.reinhardtshbm.invasion.incoming").withStyle(ChatFormatting.RED));
                }
            }
            if (invasion.waveTime <= 0.0D) {
                invasion.invading = true;
                data.markChanged();
            }
        }

        // If the invasion has not started, the level is not loaded or it has no players, the bar
        // is removed and waves, pods and spawns all pause.
        if (!invasion.invading || level == null || level.players().isEmpty()) {
            removeBossBar(invasion.dimension);
            return;
        }

        advanceByKillProgress(level, invasion, data);
        handlePodBursts(level, invasion, data);
        spawnSiegeAttempt(level, invasion);
        updateBossBar(level, invasion);
    }

    private static void advanceByKillProgress(ServerLevel level, CelestialInvasionSavedData.Invasion invasion, CelestialInvasionSavedData data) {
        // The requirement is set again on every tick, so a loaded invasion always gets the value
        // for its current wave. Wave 0 moves straight to wave 1 on the first active tick.
        switch (invasion.wave) {
            case 0 -> advanceWave(level, invasion, data, 1);
            case 1 -> {
                invasion.killRequirement = 20;
                if (invasion.kills >= invasion.killRequirement) {
                    advanceWave(level, invasion, data, 2);
                }
            }
            case 2 -> {
                invasion.killRequirement = 100;
                if (invasion.kills >= invasion.killRequirement) {
                    advanceWave(level, invasion, data, 3);
                }
            }
            case 3 -> {
                invasion.killRequirement = 150;
                if (invasion.kills >= invasion.killRequirement) {
                    advanceWave(level, invasion, data, 4);
                }
            }
            // The boss spawn is retried each tick until spawnFinalBoss reports success, and the
            // flag prevents a second boss.
            case 4 -> {
                invasion.killRequirement = 1;
                if (!invasion.bossSpawned && spawnFinalBoss(level)) {
                    invasion.bossSpawned = true;
                    data.markChanged();
                }
            }
            // A wave number outside 0 to 4 is forced to the final wave.
            default -> {
                invasion.wave = 4;
                invasion.killRequirement = 1;
                data.markChanged();
            }
        }
    }

    /**
     * Resets kills so each wave counts from zero, and sets the same requirement that
     * advanceKillProgress expects for that wave. Wave 4 gets the final-wave message instead of a
     * numbered one.
     */
    private static void advanceWave(ServerLevel level, CelestialInvasionSavedData.Invasion invasion, CelestialInvasionSavedData data, int wave) {
        invasion.wave = wave;
        invasion.kills = 0;
        invasion.killRequirement = wave == 1 ? 20 : wave == 2 ? 100 : wave == 3 ? 150 : 1;
        MutableComponent message = wave == 4
                ? Component.translatable("message.reinhardtshbm.invasion.final_wave")
                : Component.translatable("message.reinhardtshbm.invasion.wave", wave);
        broadcast(level, message.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        data.markChanged();
    }

    /**
     * Returns true only when the level accepts the entity. The boss appears 50 blocks above a
     * randomly chosen player, with a random yaw and a scan cooldown of 100.
     */
    private static boolean spawnFinalBoss(ServerLevel level) {
        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) {
            return false;
        }

        ServerPlayer player = players.get(level.random.nextInt(players.size()));
        LegacyUfoEntity boss = HbmEntityTypes.LEGACY_UFO.get().create(level);
        if (boss == null) {
            return false;
        }
        float yaw = Mth.wrapDegrees(level.random.nextFloat() * 360.0F);
        boss.moveTo(player.getX(), player.getY() + 50.0D, player.getZ(), yaw, 0.0F);
        boss.finalizeSpawn(level, level.getCurrentDifficultyAt(boss.blockPosition()), MobSpawnType.EVENT, null);
        boss.setScanCooldown(100);
        return level.addFreshEntity(boss);
    }

    private static void handlePodBursts(ServerLevel level, CelestialInvasionSavedData.Invasion invasion, CelestialInvasionSavedData data) {
        // Pods fall only up to wave 3.
        if (invasion.wave > 3) {
            return;
        }
        if (invasion.podCooldown > 0) {
            invasion.podCooldown--;
            data.markChanged();
            return;
        }
        // The sum is zero only when the game time is a multiple of 10 and the roll is 0. That
        // gives a drop on roughly one in three of every tenth tick.
        if (level.getGameTime() % 10L + level.random.nextInt(3) != 0L) {
            return;
        }

        spawnGlyphidPod(level, invasion.wave);
        invasion.podBurstCounter++;
        // The burst size grows with the wave: 3 pods in wave 1 and 5 in wave 3. After a burst
        // comes a 500-tick pause, counted down above.
        if (invasion.podBurstCounter >= 3 + invasion.wave - 1) {
            invasion.podBurstCounter = 0;
            invasion.podCooldown = 500;
        }
        data.markChanged();
    }

    private static void spawnGlyphidPod(ServerLevel level, int wave) {
        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) {
            return;
        }
        ServerPlayer player = players.get(level.random.nextInt(players.size()));
        // If the chosen player is below Y 50 in a non-flat world, this drop is skipped rather than
        // retried with another player.
        if (player.getY() < 50.0D && !isFlatWorld(level)) {
            return;
        }

        EntityType<?> payloadType = HbmEntityTypes.GLYPHID.get();
        int amount = 1;
        if (wave == 1) {
            amount = 2;
        } else if (wave == 2) {
            // nextInt(4) yields 0 to 3 and max turns 0 into 1, so a single glyphid is twice as
            // likely as any other amount.
            amount = Math.max(1, level.random.nextInt(4));
            payloadType = switch (level.random.nextInt(3)) {
                case 0 -> HbmEntityTypes.GLYPHID.get();
                case 1 -> HbmEntityTypes.GLYPHID_BRAWLER.get();
                default -> HbmEntityTypes.GLYPHID_DIGGER.get();
            };
        } else if (wave >= 3) {
            // The same applies here with 0 to 5.
            amount = Math.max(1, level.random.nextInt(6));
            payloadType = switch (level.random.nextInt(5)) {
                case 0 -> HbmEntityTypes.GLYPHID.get();
                case 1 -> HbmEntityTypes.GLYPHID_BRAWLER.get();
                case 2 -> HbmEntityTypes.GLYPHID_DIGGER.get();
                case 3 -> HbmEntityTypes.GLYPHID_BLASTER.get();
                // A behemoth always comes alone, overriding the rolled amount.
                default -> {
                    amount = 1;
                    yield HbmEntityTypes.GLYPHID_BEHEMOTH.get();
                }
            };
        }

        // The payload holds only the registry id of the entity type the pod carries.
        CompoundTag payload = new CompoundTag();
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(payloadType);
        payload.putString("id", entityId.toString());

        // The pod starts at Y 250, scattered around the player with a Gaussian spread of 15 blocks
        // on each horizontal axis.
        LegacyCombatDropPodEntity pod = new LegacyCombatDropPodEntity(
                level,
                new Vec3(
                        player.getX() + level.random.nextGaussian() * 15.0D,
                        250.0D,
                        player.getZ() + level.random.nextGaussian() * 15.0D
                ),
                payload,
                amount,
                2
        );
        // The pod starts falling at 1.5 blocks per tick instead of from rest.
        pod.setDeltaMovement(0.0D, -1.5D, 0.0D);
        level.addFreshEntity(pod);
    }

    private static void spawnSiegeAttempt(ServerLevel level, CelestialInvasionSavedData.Invasion invasion) {
        if (invasion.wave > 3) {
            return;
        }
        // One attempt is made every 200 ticks in wave 1, every 100 in wave 2 and every 80 in wave
        // 3.
        int interval = invasion.wave == 2 ? 100 : (invasion.wave == 3 ? 80 : 200);
        if (level.getGameTime() % interval != 0L) {
            return;
        }

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) {
            return;
        }
        ServerPlayer player = players.get(level.random.nextInt(players.size()));
        // Same height rule as the pod drops: a low player in a non-flat world cancels this
        // attempt.
        if (player.getY() < 50.0D && !isFlatWorld(level)) {
            return;
        }

        double x = player.getX() + level.random.nextGaussian() * 30.0D;
        double y = player.getY() + 30.0D + level.random.nextInt(20);
        double z = player.getZ() + level.random.nextGaussian() * 30.0D;

        // Siege craft appear 10% of the time in wave 2, 20% in wave 3 and never in wave 1.
        // waveFactor is 0.05 per wave, capped at 0.20, so it is 0.15 in wave 3.
        float bigChance = invasion.wave == 2 ? 0.10F : (invasion.wave == 3 ? 0.20F : 0.0F);
        float waveFactor = Math.min(0.20F, invasion.wave * 0.05F);

        if (level.random.nextFloat() < bigChance) {
            LegacySiegeCraftEntity craft = HbmEntityTypes.SIEGE_CRAFT.get().create(level);
            if (craft == null) {
                return;
            }
            // STONE has probability 0.50 - waveFactor, for example 0.35 in wave 3. The rest are
            // IRON.
            SiegeTier tier = level.random.nextFloat() < (0.50F - waveFactor) ? SiegeTier.STONE : SiegeTier.IRON;
            craft.setTier(tier);
            craft.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
            level.addFreshEntity(craft);
            return;
        }

        LegacySiegeUfoEntity ufo = HbmEntityTypes.SIEGE_UFO.get().create(level);
        if (ufo == null) {
            return;
        }
        ufo.setTier(rollSmallTier(level, waveFactor));
        ufo.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
        level.addFreshEntity(ufo);
    }

    /**
     * A single roll is checked against rising cumulative thresholds, and a larger waveFactor
     * lowers the early thresholds to favour later tiers. With 0.05, CLAY is below 0.075, STONE
     * below 0.29, IRON below 0.45, SILVER below 0.61, GOLD below 0.775, DESH below 0.89 and SCHRAB
     * below 0.97. With 0.15, the CLAY threshold goes negative and CLAY never appears. DNT always
     * keeps the top 3%.
     */
    private static SiegeTier rollSmallTier(ServerLevel level, float waveFactor) {
        float roll = level.random.nextFloat();
        if (roll < 0.15F - waveFactor * 1.5F) {
            return SiegeTier.CLAY;
        }
        if (roll < 0.35F - waveFactor * 1.2F) {
            return SiegeTier.STONE;
        }
        if (roll < 0.50F - waveFactor) {
            return SiegeTier.IRON;
        }
        if (roll < 0.65F - waveFactor * 0.8F) {
            return SiegeTier.SILVER;
        }
        if (roll < 0.80F - waveFactor * 0.5F) {
            return SiegeTier.GOLD;
        }
        if (roll < 0.90F - waveFactor * 0.2F) {
            return SiegeTier.DESH;
        }
        if (roll < 0.97F) {
            return SiegeTier.SCHRAB;
        }
        return SiegeTier.DNT;
    }

    private static void updateBossBar(ServerLevel level, CelestialInvasionSavedData.Invasion invasion) {
        // The bar is shown only for waves 1 to 3, and the final wave removes it.
        if (invasion.wave < 1 || invasion.wave > 3) {
            removeBossBar(invasion.dimension);
            return;
        }

        ServerBossEvent bossBar = BOSS_BARS.computeIfAbsent(invasion.dimension, dimension -> new ServerBossEvent(
                Component.translatable("boss.reinhardtshbm.invasion.wave", invasion.wave),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS
        ));
        // The name is set on every tick because computeIfAbsent supplies one only when the bar is
        // created, and the wave number changes later.
        bossBar.setName(Component.translatable("boss.reinhardtshbm.invasion.wave", invasion.wave));
        // The floor of 1 prevents division by zero. The bar shows the kills still needed: 30 kills
        // of 100 gives 0.7, and overshoot clamps to 0.
        int requirement = Math.max(1, invasion.killRequirement);
        bossBar.setProgress(Math.max(0.0F, Math.min(1.0F, 1.0F - ((float) invasion.kills / requirement))));

        List<ServerPlayer> actualPlayers = level.players();
        // Viewers are copied because removePlayer changes the set being looped over. Players who
        // have left this level are detached.
        for (ServerPlayer viewer : new ArrayList<>(bossBar.getPlayers())) {
            if (!actualPlayers.contains(viewer)) {
                bossBar.removePlayer(viewer);
            }
        }
        // Every player currently in the level is attached again on each tick, so newcomers see the
        // bar.
        for (ServerPlayer player : actualPlayers) {
            bossBar.addPlayer(player);
        }
    }

    /**
     * Each viewer is detached before the bar is dropped so clients stop showing it. A dimension
     * with no bar is ignored.
     */
    private static void removeBossBar(ResourceLocation dimension) {
        ServerBossEvent bossBar = BOSS_BARS.remove(dimension);
        if (bossBar == null) {
            return;
        }
        for (ServerPlayer player : new ArrayList<>(bossBar.getPlayers())) {
            bossBar.removePlayer(player);
        }
    }

    /**
     * Only players in the given level receive the message.
     */
    private static void broadcast(ServerLevel level, Component message) {
        for (ServerPlayer player : level.players()) {
            player.sendSystemMessage(message);
        }
    }

    /**
     * A flat-world generator lifts the Y 50 rule on pods and siege spawns.
     */
    private static boolean isFlatWorld(ServerLevel level) {
        return level.getChunkSource().getGenerator() instanceof FlatLevelSource;
    }
}
