/*
 * Keeps a per-level registry of orbiting satellites keyed by integer frequency, and persists it as
 * level saved data. orbit either creates a record from a chip item or, for an existing frequency,
 * treats the item as a part delivered to that satellite. tick advances miner and science-probe
 * production on every record. onCommand answers text commands by writing a reply into the record's
 * tx field, and the coordinate and panel actions fire lasers, teleport players or trigger the
 * one-shot payload. Any change to stored state must be followed by setDirty, or it is lost when
 * the level saves.
 */
package com.torrezo.hbm.satellite;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.advancement.HbmAdvancements;
import com.torrezo.hbm.api.entity.LegacyRadarDetectable;
import com.torrezo.hbm.entity.LegacyDeathBlastEntity;
import com.torrezo.hbm.entity.LegacyTomEntity;
import com.torrezo.hbm.entity.OrbitalLaserEntity;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.pollution.HbmPollutionType;
import com.torrezo.hbm.pollution.HbmPollutionWorlds;
import com.torrezo.hbm.recipe.SpaceAssemblerRecipe;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmRecipeTypes;
import com.torrezo.hbm.rtty.HbmRttySystem;
import com.torrezo.hbm.rtty.RttyInteractive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

public final class SatelliteSavedData extends SavedData {
    /**
     * Satellite types. The id string is what save writes under "kind" and what byId reads back, so
     * renaming an id orphans saved records of that kind.
     */
    public enum SatelliteKind {
        MAPPER("mapper"),
        SCANNER("scanner"),
        RADAR("radar"),
        LASER("laser"),
        RESONATOR("resonator"),
        RELAY("relay"),
        MINER("miner"),
        LUNAR_MINER("lunar_miner"),
        DYSON_RELAY("dyson_relay"),
        HORIZONS("horizons"),
        PRECISION_LASER("precision_laser"),
        DETECTOR("detector"),
        RAY_SCAN("ray_scan"),
        SCIENCE("science");

        private final String id;

        SatelliteKind(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        /**
         * Linear scan over all kinds. It returns null for an unknown id, and the outer load then
         * skips that entry instead of failing.
         */
        private static SatelliteKind byId(String id) {
            for (SatelliteKind kind : values()) {
                if (kind.id.equals(id)) return kind;
            }
            return null;
        }

        /**
         * Several kinds accept two different items, both mapping to the same kind. A stack
         * matching none of the checks yields null, and orbit then rejects it without creating a
         * record.
         */
        public static SatelliteKind fromItem(ItemStack stack) {
            if (stack.is(HbmItems.SAT_MAPPER.get()) || stack.is(HbmItems.SATELLITE_SPY.get())) return MAPPER;
            if (stack.is(HbmItems.SAT_SCANNER.get()) || stack.is(HbmItems.SATELLITE_SCANNER.get())) return SCANNER;
            if (stack.is(HbmItems.SAT_RADAR.get()) || stack.is(HbmItems.SATELLITE_RADAR.get())) return RADAR;
            if (stack.is(HbmItems.SAT_LASER.get()) || stack.is(HbmItems.SATELLITE_DEATH_RAY.get())) return LASER;
            if (stack.is(HbmItems.SAT_RESONATOR.get()) || stack.is(HbmItems.SATELLITE_XENIUM_RESONATOR.get())) return RESONATOR;
            if (stack.is(HbmItems.SAT_FOEQ.get()) || stack.is(HbmItems.SATELLITE_RELAY.get())) return RELAY;
            if (stack.is(HbmItems.SAT_MINER.get()) || stack.is(HbmItems.SATELLITE_MINER_ASTRO.get())) return MINER;
            if (stack.is(HbmItems.SAT_LUNAR_MINER.get()) || stack.is(HbmItems.SATELLITE_MINER_LUNAR.get())) return LUNAR_MINER;
            if (stack.is(HbmItems.SAT_DYSON_RELAY.get())) return DYSON_RELAY;
            if (stack.is(HbmItems.SAT_GERALD.get())) return HORIZONS;
            if (stack.is(HbmItems.SATELLITE_PRECISION_LASER.get())) return PRECISION_LASER;
            if (stack.is(HbmItems.SATELLITE_DETECTOR.get())) return DETECTOR;
            if (stack.is(HbmItems.SATELLITE_RAY_SCAN.get())) return RAY_SCAN;
            if (stack.is(HbmItems.SATELLITE_SCIENCE.get())) return SCIENCE;
            return null;
        }
    }

    /**
     * Mutable state for one satellite. Each kind uses only a subset of these fields. The transient
     * caches are never written by save, so radar, detector and ray-scan results must be surveyed
     * again after a reload.
     */
    public static final class SatelliteRecord {
        private final SatelliteKind kind;
        private long lastOperation;
        private boolean used;
        private int targetX;
        private int targetZ;
        /**
         * Reply to the most recent query command. It is persisted, so the last answer survives a
         * reload.
         */
        private String tx = "";
        /**
         * -1 means no entity is targeted; any other value is an entity id looked up when the
         * precision laser fires.
         */
        private int targetedEntity = -1;
        /**
         * Fraction of the current mining cycle, from 0 up to 1; reaching 1 produces a batch of
         * loot and resets it.
         */
        private double minerProgress;
        /**
         * driveInput and driveOutput form a pending disk exchange as item registry paths. Both
         * must be non-empty for an exchange to be offered.
         */
        private String driveInput = "";
        private String driveOutput = "";
        /**
         * Output waiting to be collected from miners or the science assembler. Miners and the
         * assembler both stop working while it holds anything.
         */
        private final List<ItemStack> requestableItems = new ArrayList<>();
        private long lastScience;
        private int sensorProgress;
        private int sensorCount;
        private int assemblerCount;
        private double assemblerProgress;
        private final List<String> assemblerTasks = new ArrayList<>();
        private transient List<Integer> cachedRadarResults = new ArrayList<>();
        private transient List<Integer> filteredRadarResults = new ArrayList<>();
        private transient List<SatelliteEventTracker.RadiationBurst> cachedRadiationBursts = new ArrayList<>();
        private transient List<SatelliteEventTracker.RayEvent> cachedRayEvents = new ArrayList<>();

        private SatelliteRecord(SatelliteKind kind) {
            this.kind = kind;
        }

        /**
         * Reads every persisted field of one record. Absent numeric and string keys read as zero
         * or empty through CompoundTag's defaults, so older entries missing newer fields still
         * load.
         */
        private static SatelliteRecord load(SatelliteKind kind, CompoundTag tag, HolderLookup.Provider registries) {
            SatelliteRecord record = new SatelliteRecord(kind);
            record.lastOperation = tag.getLong("lastOperation");
            record.used = tag.getBoolean("used");
            record.targetX = tag.getInt("targetX");
            record.targetZ = tag.getInt("targetZ");
            record.tx = tag.getString("tx");
            // The explicit contains check is needed because a missing key would read as 0, which
            // is a valid entity id rather than "no target".
            record.targetedEntity = tag.contains("targetedEntity") ? tag.getInt("targetedEntity") : -1;
            record.minerProgress = tag.getDouble("minerProgress");
            record.driveInput = tag.getString("driveInput");
            record.driveOutput = tag.getString("driveOutput");
            record.lastScience = tag.getLong("lastScience");
            record.sensorProgress = tag.getInt("sensorProgress");
            record.sensorCount = tag.getInt("sensorCount");
            record.assemblerCount = tag.getInt("assemblerCount");
            record.assemblerProgress = tag.getDouble("assemblerProgress");
            // Empty stacks and blank task names are dropped while loading, so the lists only ever
            // hold usable entries.
            ListTag items = tag.getList("requestableItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = ItemStack.parseOptional(registries, items.getCompound(i));
                if (!stack.isEmpty()) record.requestableItems.add(stack);
            }
            ListTag tasks = tag.getList("assemblerTasks", Tag.TAG_STRING);
            for (int i = 0; i < tasks.size(); i++) {
                String task = tasks.getString(i);
                if (!task.isBlank()) record.assemblerTasks.add(task);
            }
            return record;
        }

        /**
         * Writes the record into the entry compound that the outer save adds to its list. The
         * "kind" key written here is what the outer load uses to pick the enum value.
         */
        private void save(CompoundTag tag, HolderLookup.Provider registries) {
            tag.putString("kind", kind.id);
            tag.putLong("lastOperation", lastOperation);
            tag.putBoolean("used", used);
            tag.putInt("targetX", targetX);
            tag.putInt("targetZ", targetZ);
            tag.putString("tx", tx);
            tag.putInt("targetedEntity", targetedEntity);
            tag.putDouble("minerProgress", minerProgress);
            // The drive strings are omitted when empty; load reads a missing string as empty, so
            // the round trip is unchanged.
            if (!driveInput.isEmpty()) tag.putString("driveInput", driveInput);
            if (!driveOutput.isEmpty()) tag.putString("driveOutput", driveOutput);
            tag.putLong("lastScience", lastScience);
            tag.putInt("sensorProgress", sensorProgress);
            tag.putInt("sensorCount", sensorCount);
            tag.putInt("assemblerCount", assemblerCount);
            tag.putDouble("assemblerProgress", assemblerProgress);
            ListTag items = new ListTag();
            for (ItemStack stack : requestableItems) {
                if (!stack.isEmpty()) items.add(stack.saveOptional(registries));
            }
            tag.put("requestableItems", items);
            ListTag tasks = new ListTag();
            for (String task : assemblerTasks) tasks.add(StringTag.valueOf(task));
            tag.put("assemblerTasks", tasks);
        }

        /**
         * Accepts an item sent up to an existing frequency, and only science probes accept
         * anything. Sensors and assemblers raise their counts. Any other item is queued as a task
         * only if some space-assembler recipe takes it as input. Returning false makes orbit
         * refuse the delivery.
         */
        private boolean deliverPart(ServerLevel level, ItemStack part) {
            if (kind != SatelliteKind.SCIENCE) return false;
            if (part.is(HbmItems.SATELLITE_SCIENCE_SENSOR.get())) {
                sensorCount++;
                return true;
            }
            if (part.is(HbmItems.SATELLITE_SCIENCE_ASSEMBLER.get())) {
                assemblerCount++;
                return true;
            }
            var recipe = level.getRecipeManager().getRecipeFor(HbmRecipeTypes.SPACE_ASSEMBLER.get(), new SingleRecipeInput(part), level);
            if (recipe.isPresent()) {
                var assemblerRecipe = recipe.get().value();
                // The task is stored as the recipe group when one is set, otherwise as the recipe
                // id. spaceAssemblerRecipe later resolves it by either form, and with a group that
                // means the first recipe carrying that group.
                assemblerTasks.add(assemblerRecipe.getGroup().isBlank() ? recipe.get().id().toString() : assemblerRecipe.getGroup());
                return true;
            }
            return false;
        }

        /**
         * Advances one record by one tick and returns whether anything worth saving changed. Kinds
         * other than the two miners and the science probe do nothing here.
         */
        private boolean tick(ServerLevel level) {
            if (kind == SatelliteKind.MINER || kind == SatelliteKind.LUNAR_MINER) {
                // A miner pauses completely until its previous batch has been taken, so loot never
                // piles up across cycles.
                if (!requestableItems.isEmpty()) return false;
                // With MINER_SPEED at 1/18000, a cycle completes after 18000 ticks. Each cycle
                // rolls 10 to 15 times, because nextInt(6) returns 0 to 5.
                minerProgress += MINER_SPEED;
                if (minerProgress >= 1.0) {
                    minerProgress = 0.0;
                    MinerLoot[] table = kind == SatelliteKind.LUNAR_MINER ? LUNAR_MINER_CARGO : ASTEROID_MINER_CARGO;
                    int rolls = 10 + level.random.nextInt(6);
                    for (int i = 0; i < rolls; i++) {
                        // The roll is drawn below the table's total weight and mapped to an entry
                        // by chooseMinerLoot. Entries whose item id is not registered give an
                        // empty stack, which is skipped.
                        ItemStack stack = chooseMinerLoot(table, level.random.nextInt(totalWeight(table))).create(level.random);
                        if (!stack.isEmpty()) requestableItems.add(stack);
                    }
                }
                // Miner progress changes every tick, but it only asks for a save every 1200 ticks
                // or right after a cycle has reset progress to zero.
                return level.getGameTime() % 1200L == 0L || minerProgress == 0.0;
            }
            if (kind != SatelliteKind.SCIENCE) return false;

            boolean changed = false;
            // Each sensor adds one unit per tick toward SENSOR_DURATION of 7,200,000. One sensor
            // needs 7.2 million ticks; 100 sensors need 72,000. Because of the strict comparison,
            // the reset and the data output happen on the tick after the threshold is reached.
            if (sensorProgress < SENSOR_DURATION) {
                if (sensorCount > 0) {
                    sensorProgress += sensorCount;
                    changed = true;
                }
            } else {
                sensorProgress = 0;
                // Sets the pending exchange to empty disk in, orbit data out, replacing whatever
                // pair was pending before.
                produceData(DRIVE_DISK_EMPTY, DRIVE_DISK_ORBITDATA);
                changed = true;
            }

            // The assembler works on the head of the queue only when at least one assembler is
            // installed and the output slot list is empty.
            if (assemblerCount > 0 && requestableItems.isEmpty() && !assemblerTasks.isEmpty()) {
                String task = assemblerTasks.getFirst();
                var holder = spaceAssemblerRecipe(level, task).orElse(null);
                // A task whose recipe no longer resolves is dropped, and progress is reset so the
                // next task starts from zero.
                if (holder == null) {
                    assemblerProgress = 0.0;
                    assemblerTasks.removeFirst();
                    return true;
                }
                // Per-tick progress is assemblerCount divided by the recipe duration. For example,
                // 2 assemblers on a 200-tick recipe add 0.01 per tick and finish in 100 ticks.
                assemblerProgress += (double) assemblerCount / holder.value().duration();
                if (assemblerProgress >= 1.0) {
                    // Result stacks are copied so the queued outputs never share instances with
                    // the recipe's own stacks.
                    for (var output : holder.value().results()) requestableItems.add(output.copy());
                    assemblerProgress = 0.0;
                    assemblerTasks.removeFirst();
                }
                changed = true;
            }
            return changed;
        }

        /**
         * Asteroid loot. Min equals max in every entry, so the counts are fixed; the weights sum
         * to 189. An id without a colon is resolved in the mod's own namespace by
         * MinerLoot.create.
         */
        private static final MinerLoot[] ASTEROID_MINER_CARGO = {
                minerLoot("powder_aluminium", 3, 3, 10),
                minerLoot("powder_iron", 3, 3, 10),
                minerLoot("powder_titanium", 2, 2, 8),
                minerLoot("crystal_tungsten", 2, 2, 7),
                minerLoot("powder_coal", 4, 4, 15),
                minerLoot("powder_uranium", 2, 2, 5),
                minerLoot("powder_plutonium", 1, 1, 5),
                minerLoot("powder_thorium", 2, 2, 7),
                minerLoot("powder_desh_mix", 3, 3, 5),
                minerLoot("powder_diamond", 2, 2, 7),
                minerLoot("minecraft:redstone", 5, 5, 15),
                minerLoot("powder_nitan_mix", 2, 2, 5),
                minerLoot("powder_power", 2, 2, 5),
                minerLoot("powder_copper", 5, 5, 15),
                minerLoot("powder_lead", 3, 3, 10),
                minerLoot("fluorite", 4, 4, 15),
                minerLoot("powder_lapis", 4, 4, 10),
                minerLoot("crystal_aluminium", 1, 1, 5),
                minerLoot("crystal_gold", 1, 1, 5),
                minerLoot("crystal_phosphorus", 1, 1, 10),
                minerLoot("gravel_diamond", 1, 1, 3),
                minerLoot("crystal_uranium", 1, 1, 3),
                minerLoot("crystal_plutonium", 1, 1, 3),
                minerLoot("crystal_trixite", 1, 1, 1),
                minerLoot("crystal_starmetal", 1, 1, 1),
                minerLoot("crystal_lithium", 2, 2, 4)
        };
        /**
         * Lunar loot, with weights summing to 29. The same turf item appears three times with
         * different stack sizes, so the weight spreads across those sizes.
         */
        private static final MinerLoot[] LUNAR_MINER_CARGO = {
                minerLoot("moon_turf", 48, 48, 5),
                minerLoot("moon_turf", 32, 32, 7),
                minerLoot("moon_turf", 16, 16, 5),
                minerLoot("powder_lithium", 3, 3, 5),
                minerLoot("powder_iron", 3, 3, 5),
                minerLoot("crystal_iron", 1, 1, 1),
                minerLoot("crystal_lithium", 1, 1, 1)
        };

        private static MinerLoot minerLoot(String id, int min, int max, int weight) {
            return new MinerLoot(id, min, max, weight);
        }

        private static int totalWeight(MinerLoot[] table) {
            int total = 0;
            for (MinerLoot loot : table) total += loot.weight;
            return total;
        }

        /**
         * Walks the table subtracting weights until the roll goes negative. For example, a roll of
         * 25 on the asteroid table gives 15 after aluminium, 5 after iron, and -3 after titanium,
         * so titanium is chosen. The final return only applies if the roll is at least the total
         * weight.
         */
        private static MinerLoot chooseMinerLoot(MinerLoot[] table, int roll) {
            for (MinerLoot loot : table) {
                roll -= loot.weight;
                if (roll < 0) return loot;
            }
            return table[table.length - 1];
        }

        private record MinerLoot(String id, int min, int max, int weight) {
            /**
             * Resolves the item id each time a stack is created. The registry lookup falls back to
             * air for unknown ids, which is why air is treated as missing. The count is uniform
             * from min to max inclusive.
             */
            private ItemStack create(RandomSource random) {
                ResourceLocation location = id.contains(":") ? ResourceLocation.parse(id) : ReinhardtsHBM.id(id);
                Item item = BuiltInRegistries.ITEM.get(location);
                if (item == null || item == Blocks.AIR.asItem()) return ItemStack.EMPTY;
                return new ItemStack(item, min + random.nextInt(max - min + 1));
            }
        }

        /**
         * Finds a space-assembler recipe whose group or full id equals the task string, taking the
         * first match in the recipe manager's stream order.
         */
        private static Optional<RecipeHolder<SpaceAssemblerRecipe>> spaceAssemblerRecipe(ServerLevel level, String task) {
            return level.getRecipeManager()
                    .getAllRecipesFor(HbmRecipeTypes.SPACE_ASSEMBLER.get())
                    .stream()
                    .filter(recipe -> task.equals(recipe.value().getGroup()) || task.equals(recipe.id().toString()))
                    .findFirst();
        }

        /**
         * Machine-style label used in the SAT_LINK broadcast when the satellite first links.
         */
        public String type() {
            return switch (kind) {
                case MAPPER -> "NOT_A_SPY_SATELLITE_:)";
                case SCANNER -> "DEPTH_SCANNER";
                case RADAR -> "LEO_RADAR";
                case LASER -> "ORBITAL_FUN_PLATFORM_:)";
                case RESONATOR -> "XEN_RELAY";
                case RELAY -> "DIMENSIONAL_RELAY";
                case MINER -> "ASTEROID_MINER";
                case LUNAR_MINER -> "LUNAR_MINER";
                case DYSON_RELAY -> "DYSON_RELAY";
                case HORIZONS -> "PAYLOAD_UNKNOWN";
                case PRECISION_LASER -> "ORBITAL_TATOO_REMOVER";
                case DETECTOR -> "UWB_EMISSION_DETECTOR";
                case RAY_SCAN -> "NB_RAY_SCANNER";
                case SCIENCE -> "SCIENCE_PROBE";
            };
        }

        public String tx() {
            return tx;
        }

        /**
         * Handles one RTTY command split into words, with only the first word lower-cased. The
         * target commands are handled for every kind before the kind-specific dispatch. This means
         * "settarget" also reaches horizonsCommand after the target has been updated.
         */
        public void onCommand(ServerLevel level, String... command) {
            if (command.length == 0 || command[0] == null) return;
            String normalized = command[0].toLowerCase(Locale.ROOT);
            if (normalized.equals("settarget")) {
                // Three words mean "settarget x z". With four, the second number is skipped as a
                // height and the third is taken as z.
                if (command.length == 3) {
                    targetX = RttyInteractive.parseInt(command[1]);
                    targetZ = RttyInteractive.parseInt(command[2]);
                } else if (command.length == 4) {
                    targetX = RttyInteractive.parseInt(command[1]);
                    targetZ = RttyInteractive.parseInt(command[3]);
                }
            } else if (normalized.equals("gettarget")) {
                tx = targetX + ";" + targetZ;
            } else if (normalized.equals("gettargetx")) {
                tx = Integer.toString(targetX);
            } else if (normalized.equals("gettargetz")) {
                tx = Integer.toString(targetZ);
            }

            switch (kind) {
                case MAPPER -> mapperCommand(level, normalized);
                case RADAR -> radarCommand(level, normalized, command);
                case LASER -> deathRayCommand(level, normalized);
                case RELAY -> relayCommand(level, normalized, command);
                case HORIZONS -> horizonsCommand(level, normalized);
                case PRECISION_LASER -> precisionLaserCommand(level, normalized, command);
                case DETECTOR -> detectorCommand(level, normalized, command);
                case RAY_SCAN -> rayScanCommand(level, normalized, command);
                // These kinds answer only the shared target commands above.
                case SCANNER, RESONATOR, MINER, LUNAR_MINER, DYSON_RELAY, SCIENCE -> {
                }
            }
        }

        private void mapperCommand(ServerLevel level, String command) {
            if (command.equals("targetloaded")) {
                // The >> 4 shift converts block coordinates to chunk coordinates and floors
                // negative values too; for example, block -1 lies in chunk -1.
                tx = Boolean.toString(level.hasChunk(targetX >> 4, targetZ >> 4)).toUpperCase(Locale.ROOT);
            } else if (command.equals("getsmog")) {
                // Pollution is sampled at the top buildable block above the target, and the
                // reading is rounded up before being reported.
                double pollution = HbmPollutionWorlds.get(
                        level,
                        new BlockPos(targetX, level.getMaxBuildHeight() - 1, targetZ),
                        HbmPollutionType.SOOT
                );
                tx = Integer.toString((int) Math.ceil(pollution));
            } else if (command.equals("spotplayers")) {
                List<String> players = new ArrayList<>();
                for (ServerPlayer player : level.players()) {
                    int x = (int) Math.floor(player.getX());
                    int z = (int) Math.floor(player.getZ());
                    long dx = (long) x - targetX;
                    long dz = (long) z - targetZ;
                    // 62500 is 250 squared, so only players within 250 blocks horizontally of the
                    // target count. The long deltas keep the squared sum from overflowing int. A
                    // player is listed only if the surface heightmap is below their feet plus 2,
                    // meaning nothing blocks the sky above them.
                    if (dx * dx + dz * dz <= 62500L
                            && level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) < player.getY() + 2.0) {
                        players.add(player.getGameProfile().getName());
                    }
                }
                tx = players.isEmpty() ? "NONE" : String.join(";", players);
            }
        }

        /**
         * Implements a survey/filter/count/indexed-query protocol. "survey" snapshots entity ids,
         * "filter" narrows that snapshot, and per-entity queries take a 1-based index into the
         * filtered list.
         */
        private void radarCommand(ServerLevel level, String command, String[] arguments) {
            if (command.equals("survey")) {
                cachedRadarResults.clear();
                // Scan box is 2000 by 2000 blocks centred on the target, spanning the full build
                // height.
                AABB bounds = new AABB(targetX - 1000.0, level.getMinBuildHeight(), targetZ - 1000.0, targetX + 1000.0, level.getMaxBuildHeight(), targetZ + 1000.0);
                LegacyRadarDetectable.RadarScanParams params = new LegacyRadarDetectable.RadarScanParams(true, true, true, false);
                for (Entity entity : level.getEntities((Entity) null, bounds, Entity::isAlive)) {
                    // Players are visible by default. Entities implementing LegacyRadarDetectable
                    // decide for themselves, and every other entity stays hidden.
                    boolean visible = entity instanceof Player;
                    if (entity instanceof LegacyRadarDetectable detectable) {
                        visible = detectable.canBeSeenBy(null) && detectable.paramsApplicable(params);
                    }
                    if (visible) cachedRadarResults.add(entity.getId());
                }
                // The filtered list is reset to the full survey, so "count" straight after
                // "survey" reports everything found.
                filteredRadarResults = new ArrayList<>(cachedRadarResults);
            } else if (command.equals("filter") && arguments.length == 2) {
                // Matches a case-insensitive substring of each entity's Java class simple name
                // against the cached ids. Ids whose entity has died or unloaded since the survey
                // are dropped.
                String filter = arguments[1].toLowerCase(Locale.ROOT);
                filteredRadarResults.clear();
                for (int id : cachedRadarResults) {
                    Entity entity = level.getEntity(id);
                    if (entity == null || !entity.isAlive()) continue;
                    if (entity.getClass().getSimpleName().toLowerCase(Locale.ROOT).contains(filter)) filteredRadarResults.add(id);
                }
            } else if (command.equals("count")) {
                tx = Integer.toString(filteredRadarResults.size());
            } else if (arguments.length == 2) {
                Entity entity = radarTarget(level, arguments[1]);
                if (entity == null) {
                    tx = "";
                } else if (command.equals("gettargetid")) {
                    tx = Integer.toString(entity.getId());
                } else if (command.equals("getposition")) {
                    tx = ((int) Math.floor(entity.getX())) + ";" + ((int) Math.floor(entity.getY())) + ";" + ((int) Math.floor(entity.getZ()));
                } else if (command.equals("getname")) {
                    tx = entity.getClass().getSimpleName().toLowerCase(Locale.ROOT);
                }
            }
        }

        /**
         * Turns the 1-based index argument into a list position. It returns null when the list is
         * empty or the entity is gone, and the caller then replies with an empty string.
         */
        private Entity radarTarget(ServerLevel level, String after) {
            if (filteredRadarResults.isEmpty()) return null;
            int index = RttyInteractive.parseInt(after, 1, filteredRadarResults.size()) - 1;
            Entity entity = level.getEntity(filteredRadarResults.get(index));
            return entity == null || !entity.isAlive() ? null : entity;
        }

        private void deathRayCommand(ServerLevel level, String command) {
            if (command.equals("fire")) fireDeathRay(level, targetX, targetZ);
            else if (command.equals("canfire")) tx = Boolean.toString(canFireDeathRay(level)).toUpperCase(Locale.ROOT);
        }

        /**
         * Ready only when strictly more than DEATH_RAY_CHARGE_TICKS (6000) have passed since the
         * last shot. A fresh record has lastOperation 0, so it is ready once game time passes
         * 6000.
         */
        private boolean canFireDeathRay(ServerLevel level) {
            return lastOperation + DEATH_RAY_CHARGE_TICKS < level.getGameTime();
        }

        /**
         * The cooldown timestamp is set before spawning, so a second call in the same tick is
         * refused.
         */
        private void fireDeathRay(ServerLevel level, int x, int z) {
            if (!canFireDeathRay(level)) return;
            lastOperation = level.getGameTime();
            // Loads the target chunk first so the heightmap read below refers to real terrain, and
            // the blast spawns on the surface.
            level.getChunk(x >> 4, z >> 4);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            level.addFreshEntity(new LegacyDeathBlastEntity(level, x, y, z));
        }

        private void relayCommand(ServerLevel level, String command, String[] arguments) {
            // Needs at least four words: "relay", a dimension, a channel, and one or more message
            // words. The message words are rejoined with single spaces and keep their original
            // case.
            if (!command.equals("relay") || arguments.length <= 3) return;
            ServerLevel target = relayLevel(level, arguments[1]);
            if (target == null) return;
            HbmRttySystem.broadcast(target, arguments[2], String.join(" ", Arrays.copyOfRange(arguments, 3, arguments.length)));
        }

        /**
         * -1, 0 and 1 are shorthands for the nether, overworld and end; anything else is parsed as
         * a dimension id. It returns null for an unparsable id or a dimension the server has not
         * loaded.
         */
        private static ServerLevel relayLevel(ServerLevel source, String input) {
            ResourceKey<Level> key;
            if (input.equals("-1")) key = Level.NETHER;
            else if (input.equals("0")) key = Level.OVERWORLD;
            else if (input.equals("1")) key = Level.END;
            else {
                ResourceLocation id = ResourceLocation.tryParse(input);
                if (id == null) return null;
                key = ResourceKey.create(Registries.DIMENSION, id);
            }
            return source.getServer().getLevel(key);
        }

        private void horizonsCommand(ServerLevel level, String command) {
            if (command.equals("fire")) activateHorizons(level);
            // In this kind, "settarget" reports whether the one-shot payload is still available,
            // as TRUE or FALSE.
            if (command.equals("settarget")) tx = Boolean.toString(!used).toUpperCase(Locale.ROOT);
        }

        /**
         * One-shot: used is never reset, so every later call returns false without acting.
         */
        private boolean activateHorizons(ServerLevel level) {
            if (used) return false;
            used = true;
            lastOperation = level.getGameTime();
            LegacyTomEntity.spawn(level, targetX, targetZ);
            HbmAdvancements.awardAll(level, "horizons_end");
            level.getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal("Horizons has been activated.").withStyle(ChatFormatting.RED),
                    false
            );
            return true;
        }

        /**
         * "fire" prefers a previously set entity target, provided it is alive and within 1000
         * blocks (1,000,000 is 1000 squared) of the stored target column. Otherwise it falls back
         * to the target column. The entity target is cleared on every fire attempt, even when the
         * laser is still charging.
         */
        private void precisionLaserCommand(ServerLevel level, String command, String[] arguments) {
            if (command.equals("fire")) {
                if (targetedEntity != -1) {
                    Entity entity = level.getEntity(targetedEntity);
                    targetedEntity = -1;
                    if (entity != null && entity.isAlive()) {
                        int x = (int) Math.floor(entity.getX());
                        int z = (int) Math.floor(entity.getZ());
                        double dx = x - targetX;
                        double dz = z - targetZ;
                        if (dx * dx + dz * dz <= 1_000_000.0) {
                            // Each axis is jittered by up to 0.025 blocks in either direction
                            // around the entity's position.
                            double offsetX = level.random.nextDouble() * 0.05 - 0.025;
                            double offsetY = level.random.nextDouble() * 0.05 - 0.025;
                            double offsetZ = level.random.nextDouble() * 0.05 - 0.025;
                            firePrecisionLaser(level, entity.getX() + offsetX, entity.getY() + offsetY, entity.getZ() + offsetZ);
                            return;
                        }
                    }
                }
                firePrecisionLaser(level, targetX, targetZ);
            } else if (command.equals("canfire")) {
                tx = Boolean.toString(lastOperation + PRECISION_LASER_CHARGE_TICKS < level.getGameTime()).toUpperCase(Locale.ROOT);
            } else if (command.equals("setentitytarget") && arguments.length == 2) {
                targetedEntity = RttyInteractive.parseInt(arguments[1]);
            }
        }

        /**
         * Column variant: loads the chunk, finds the surface height, and aims at the block centre.
         */
        private boolean firePrecisionLaser(ServerLevel level, int x, int z) {
            level.getChunk(x >> 4, z >> 4);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            return firePrecisionLaser(level, x + 0.5, y, z + 0.5);
        }

        private boolean firePrecisionLaser(ServerLevel level, double x, double y, double z) {
            // Same strict cooldown rule as the death ray, but only PRECISION_LASER_CHARGE_TICKS
            // (100) long. It returns false without touching lastOperation while charging.
            if (lastOperation + PRECISION_LASER_CHARGE_TICKS >= level.getGameTime()) return false;
            lastOperation = level.getGameTime();
            OrbitalLaserEntity entity = new OrbitalLaserEntity(level, x, y, z);
            entity.explode();
            level.addFreshEntity(entity);
            return true;
        }

        /**
         * Same survey/count/indexed pattern as the radar. "survey" copies the tracker's current
         * burst list so later indices stay stable until the next survey.
         */
        private void detectorCommand(ServerLevel level, String command, String[] arguments) {
            if (command.equals("survey")) {
                cachedRadiationBursts = new ArrayList<>(SatelliteEventTracker.radiationBursts(level));
            } else if (command.equals("count")) {
                tx = Integer.toString(cachedRadiationBursts.size());
            } else if (arguments.length == 2) {
                SatelliteEventTracker.RadiationBurst burst = radiationBurst(arguments[1]);
                if (burst == null) tx = "";
                else if (command.equals("gettype")) tx = burst.intensity().name();
                else if (command.equals("getposition")) tx = burst.x() + ";" + burst.z();
            }
        }

        private SatelliteEventTracker.RadiationBurst radiationBurst(String after) {
            if (cachedRadiationBursts.isEmpty()) return null;
            int index = RttyInteractive.parseInt(after, 1, cachedRadiationBursts.size()) - 1;
            return cachedRadiationBursts.get(index);
        }

        private void rayScanCommand(ServerLevel level, String command, String[] arguments) {
            if (command.equals("survey")) {
                // Ray events are gathered around the stored target with a radius argument of 250.
                cachedRayEvents = new ArrayList<>(SatelliteEventTracker.rayEvents(level, targetX, targetZ, 250));
            } else if (command.equals("count")) {
                tx = Integer.toString(cachedRayEvents.size());
            } else if (arguments.length == 2) {
                SatelliteEventTracker.RayEvent event = rayEvent(arguments[1]);
                if (event == null) tx = "";
                else if (command.equals("getinfo")) tx = event.info();
                else if (command.equals("getposition")) tx = event.x() + ";" + event.z();
            }
        }

        private SatelliteEventTracker.RayEvent rayEvent(String after) {
            if (cachedRayEvents.isEmpty()) return null;
            int index = RttyInteractive.parseInt(after, 1, cachedRayEvents.size()) - 1;
            return cachedRayEvents.get(index);
        }

        /**
         * Builds status lines as translation keys with optional integer values, so clients can
         * localise them.
         */
        public List<SatelliteInfoLine> infoLines(ServerLevel level) {
            List<SatelliteInfoLine> lines = new ArrayList<>();
            lines.add(SatelliteInfoLine.of(satelliteTranslationKey()));
            if (kind == SatelliteKind.LASER || kind == SatelliteKind.PRECISION_LASER) {
                int cooldown = kind == SatelliteKind.LASER ? DEATH_RAY_CHARGE_TICKS : PRECISION_LASER_CHARGE_TICKS;
                // Remaining cooldown in ticks, divided by 20 for seconds. For example, a shot at
                // tick 1000 seen at tick 4000 on the death ray leaves 3000 ticks, shown as 150
                // seconds. A value of exactly 0 still shows as cooldown, matching the strict check
                // in canFireDeathRay.
                int remaining = (int) (lastOperation + cooldown - level.getGameTime());
                lines.add(remaining < 0
                        ? SatelliteInfoLine.of("satellite.reinhardtshbm.ready")
                        : SatelliteInfoLine.of("satellite.reinhardtshbm.cooldown", remaining / 20));
            } else if (kind == SatelliteKind.HORIZONS) {
                lines.add(SatelliteInfoLine.of(used
                        ? "satellite.reinhardtshbm.spent"
                        : "satellite.reinhardtshbm.ready"));
            } else if (kind == SatelliteKind.MINER || kind == SatelliteKind.LUNAR_MINER) {
                lines.add(SatelliteInfoLine.of("satellite.reinhardtshbm.miner_progress", (int) Math.round(minerProgress * 100)));
            } else if (kind == SatelliteKind.SCIENCE) {
                int scienceCooldown = (int) (lastScience + SCIENCE_COOLDOWN - level.getGameTime());
                lines.add(scienceCooldown < 0
                        ? SatelliteInfoLine.of("satellite.reinhardtshbm.ready")
                        : SatelliteInfoLine.of("satellite.reinhardtshbm.cooldown", scienceCooldown / 20));
                if (sensorCount > 0) {
                    lines.add(SatelliteInfoLine.of("satellite.reinhardtshbm.sensors", sensorCount));
                    // The pending value is in raw sensor progress units, not seconds.
                    lines.add(SatelliteInfoLine.of("satellite.reinhardtshbm.pending", SENSOR_DURATION - sensorProgress));
                }
                if (assemblerCount > 0) {
                    lines.add(SatelliteInfoLine.of("satellite.reinhardtshbm.assemblers", assemblerCount));
                    lines.add(SatelliteInfoLine.of("satellite.reinhardtshbm.progress", (int) Math.round(assemblerProgress * 100)));
                    lines.add(SatelliteInfoLine.of("satellite.reinhardtshbm.queue", assemblerTasks.size()));
                }
            }
            return lines;
        }

        public List<Component> info(ServerLevel level) {
            return infoLines(level).stream().map(SatelliteInfoLine::component).toList();
        }

        /**
         * Translation keys of the matching item names, used as the first info line.
         */
        private String satelliteTranslationKey() {
            return switch (kind) {
                case MAPPER -> "item.reinhardtshbm.satellite_spy";
                case SCANNER -> "item.reinhardtshbm.satellite_scanner";
                case RADAR -> "item.reinhardtshbm.satellite_radar";
                case LASER -> "item.reinhardtshbm.satellite_death_ray";
                case RESONATOR -> "item.reinhardtshbm.satellite_xenium_resonator";
                case RELAY -> "item.reinhardtshbm.satellite_relay";
                case MINER -> "item.reinhardtshbm.satellite_miner_astro";
                case LUNAR_MINER -> "item.reinhardtshbm.satellite_miner_lunar";
                case DYSON_RELAY -> "item.reinhardtshbm.satellite.dyson_relay";
                case HORIZONS -> "item.reinhardtshbm.sat_gerald";
                case PRECISION_LASER -> "item.reinhardtshbm.satellite_precision_laser";
                case DETECTOR -> "item.reinhardtshbm.satellite_detector";
                case RAY_SCAN -> "item.reinhardtshbm.satellite_ray_scan";
                case SCIENCE -> "item.reinhardtshbm.satellite_science";
            };
        }

        /**
         * Not a pure query. When no exchange is pending, a science probe whose SCIENCE_COOLDOWN
         * (18000 ticks) has elapsed creates a flight-data exchange here and restarts the cooldown.
         * Because the record has no link to its container, it marks the level's saved data dirty
         * through get(level).
         */
        public boolean hasDriveData(ServerLevel level) {
            if (!driveInput.isEmpty() && !driveOutput.isEmpty()) return true;
            if (kind == SatelliteKind.SCIENCE && level.getGameTime() > lastScience + SCIENCE_COOLDOWN) {
                produceData(DRIVE_DISK_EMPTY, DRIVE_DISK_FLIGHTDATA);
                lastScience = level.getGameTime();
                get(level).setDirty();
            }
            return !driveInput.isEmpty() && !driveOutput.isEmpty();
        }

        public net.minecraft.world.item.ItemStack exchangeDrive(ServerLevel level, ItemStack input) {
            // The offered item must resolve to the same registry path as driveInput. If it does,
            // one output disk is produced and the pending pair is cleared so it cannot be redeemed
            // twice.
            if (!hasDriveData(level) || !itemPath(input).equals(driveInput)) return ItemStack.EMPTY;
            ItemStack result = stackForPath(driveOutput);
            if (result.isEmpty()) return ItemStack.EMPTY;
            driveInput = "";
            driveOutput = "";
            get(level).setDirty();
            return result;
        }

        private void produceData(String input, String output) {
            driveInput = input;
            driveOutput = output;
        }

        /**
         * Returns the registry path only for items in the mod's namespace. Foreign items give an
         * empty string and so never match a pending input.
         */
        private static String itemPath(ItemStack stack) {
            if (stack.isEmpty()) return "";
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            return "reinhardtshbm".equals(id.getNamespace()) ? id.getPath() : "";
        }

        /**
         * Only the two data disk paths can be turned into stacks, so driveOutput cannot yield any
         * other item.
         */
        private static ItemStack stackForPath(String path) {
            if (!path.equals(DRIVE_DISK_FLIGHTDATA) && !path.equals(DRIVE_DISK_ORBITDATA)) return ItemStack.EMPTY;
            return new ItemStack(BuiltInRegistries.ITEM.get(ReinhardtsHBM.id(path)));
        }

        public SatelliteKind kind() {
            return kind;
        }

        public long lastOperation() {
            return lastOperation;
        }

        public boolean used() {
            return used;
        }

        public int targetX() {
            return targetX;
        }

        public int targetZ() {
            return targetZ;
        }

        public int sensorCount() {
            return sensorCount;
        }

        public int sensorProgress() {
            return sensorProgress;
        }

        public int assemblerCount() {
            return assemblerCount;
        }

        public double assemblerProgress() {
            return assemblerProgress;
        }

        public int assemblerQueueSize() {
            return assemblerTasks.size();
        }

        /**
         * Returns copies in an unmodifiable list, so callers cannot change the stored stacks.
         */
        public List<ItemStack> requestableItems() {
            return requestableItems.stream().map(ItemStack::copy).toList();
        }

        /**
         * Hands out copies and clears the stored list, which lets a paused miner or assembler
         * resume on its next tick.
         */
        public List<ItemStack> takeRequestableItems(ServerLevel level) {
            if (requestableItems.isEmpty()) return List.of();
            List<ItemStack> result = requestableItems.stream().map(ItemStack::copy).toList();
            requestableItems.clear();
            get(level).setDirty();
            return result;
        }
    }

    /**
     * A status line for display. hasValue separates "no argument" from an argument of 0 when
     * building the translatable component.
     */
    public record SatelliteInfoLine(String translationKey, int value, boolean hasValue) {
        public static SatelliteInfoLine of(String translationKey) {
            return new SatelliteInfoLine(translationKey, 0, false);
        }

        public static SatelliteInfoLine of(String translationKey, int value) {
            return new SatelliteInfoLine(translationKey, value, true);
        }

        public Component component() {
            return hasValue ? Component.translatable(translationKey, value) : Component.translatable(translationKey);
        }
    }


    private static final String DATA_NAME = "reinhardtshbm_satellites";
    /**
     * Timings are in game ticks, at 20 per second: 18000 is 15 minutes, 6000 is 5 minutes and 100
     * is 5 seconds.
     */
    private static final int SCIENCE_COOLDOWN = 18_000;
    private static final int SENSOR_DURATION = 7_200_000;
    private static final int DEATH_RAY_CHARGE_TICKS = 6_000;
    private static final int PRECISION_LASER_CHARGE_TICKS = 100;
    private static final double MINER_SPEED = 1.0 / 18_000.0;
    private static final String DRIVE_DISK_EMPTY = "drive_disk_empty";
    private static final String DRIVE_DISK_FLIGHTDATA = "drive_disk_flightdata";
    private static final String DRIVE_DISK_ORBITDATA = "drive_disk_orbitdata";
    /**
     * The constructor is used when no saved file exists; load is used when one does.
     */
    private static final Factory<SatelliteSavedData> FACTORY = new Factory<>(
            SatelliteSavedData::new,
            SatelliteSavedData::load
    );

    /**
     * One satellite per frequency; isFrequencyTaken and orbit both rely on this key being unique.
     */
    private final Map<Integer, SatelliteRecord> satellites = new HashMap<>();

    /**
     * Fetches or creates the instance from the given level's own data storage, so each dimension
     * keeps a separate satellite map.
     */
    public static SatelliteSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public boolean isFrequencyTaken(int frequency) {
        return satellites.containsKey(frequency);
    }

    public Optional<SatelliteRecord> satellite(int frequency) {
        return Optional.ofNullable(satellites.get(frequency));
    }

    /**
     * Records the delivery time for miner kinds only. The && binds tighter than ||, so the check
     * reads as "missing, or neither miner kind".
     */
    public boolean markMinerDelivery(int frequency, long gameTime) {
        SatelliteRecord record = satellites.get(frequency);
        if (record == null || record.kind != SatelliteKind.MINER && record.kind != SatelliteKind.LUNAR_MINER) {
            return false;
        }
        record.lastOperation = gameTime;
        setDirty();
        return true;
    }

    /**
     * Acts on a chosen block position for the four kinds listed in supportsCoordinateAction and
     * returns whether the action took effect. The aiming kinds store the position as their new
     * target before acting.
     */
    public boolean performCoordinateAction(ServerLevel level, ServerPlayer player, SatelliteRecord record, BlockPos pos) {
        if (record.kind == SatelliteKind.RESONATOR) {
            level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
            // A negative y means "surface": the height is taken from the heightmap after the chunk
            // load above.
            int y = pos.getY() < 0 ? level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) : pos.getY();
            // The dismount comes before teleportTo so the player is moved on their own rather than
            // with a vehicle.
            player.stopRiding();
            BlockPos target = new BlockPos(pos.getX(), y, pos.getZ());
            level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.teleportTo(pos.getX() + 0.5, y, pos.getZ() + 0.5);
            level.playSound(null, target, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
            return true;
        }
        if (record.kind == SatelliteKind.HORIZONS) {
            record.targetX = pos.getX();
            record.targetZ = pos.getZ();
            boolean activated = record.activateHorizons(level);
            setDirty();
            return activated;
        }
        if (record.kind == SatelliteKind.LASER) {
            record.targetX = pos.getX();
            record.targetZ = pos.getZ();
            // The charge state is read before firing, because fireDeathRay returns nothing. That
            // value tells the caller whether a blast was actually spawned.
            boolean charged = record.canFireDeathRay(level);
            record.fireDeathRay(level, pos.getX(), pos.getZ());
            setDirty();
            return charged;
        }
        if (record.kind == SatelliteKind.PRECISION_LASER) {
            record.targetX = pos.getX();
            record.targetZ = pos.getZ();
            boolean fired = record.firePrecisionLaser(level, pos.getX(), pos.getZ());
            setDirty();
            return fired;
        }
        return false;
    }

    public boolean supportsCoordinateAction(SatelliteRecord record) {
        return switch (record.kind) {
            case RESONATOR, LASER, HORIZONS, PRECISION_LASER -> true;
            default -> false;
        };
    }

    /**
     * Fires the death ray at a position without changing the stored target. It uses the same
     * strict cooldown check as canFireDeathRay and updates the timestamp before spawning.
     */
    public boolean performPanelAction(ServerLevel level, SatelliteRecord record, BlockPos pos) {
        if (record.kind != SatelliteKind.LASER || record.lastOperation + DEATH_RAY_CHARGE_TICKS >= level.getGameTime()) {
            return false;
        }
        record.lastOperation = level.getGameTime();
        setDirty();
        level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        level.addFreshEntity(new LegacyDeathBlastEntity(level, pos.getX(), y, pos.getZ()));
        return true;
    }

    public boolean orbit(ServerLevel level, ItemStack chip) {
        return orbit(level, chip, 0.0, 0.0);
    }

    /**
     * A frequency already in use treats the chip as a part delivery, which only science probes
     * accept. Otherwise a new record is created at the floored coordinates; for example, x = -0.5
     * becomes -1. The link is announced on SAT_LINK, and relay or payload launches award
     * advancements.
     */
    public boolean orbit(ServerLevel level, ItemStack chip, double x, double z) {
        int frequency = SatelliteChipItem.frequency(chip);
        SatelliteRecord existing = satellites.get(frequency);
        if (existing != null) {
            if (!existing.deliverPart(level, chip)) {
                return false;
            }
            setDirty();
            return true;
        }

        SatelliteKind kind = SatelliteKind.fromItem(chip);
        if (kind == null) return false;
        SatelliteRecord record = new SatelliteRecord(kind);
        record.targetX = (int) Math.floor(x);
        record.targetZ = (int) Math.floor(z);
        satellites.put(frequency, record);
        HbmRttySystem.broadcast(
                level,
                "SAT_LINK",
                "Established connection to " + record.type() + " at " + record.targetX + " / " + record.targetZ
        );
        setDirty();
        if (kind == SatelliteKind.RELAY) {
            HbmAdvancements.awardAll(level, "foeq");
        } else if (kind == SatelliteKind.HORIZONS) {
            HbmAdvancements.awardAll(level, "horizons_start");
        }
        return true;
    }

    /**
     * The non-short-circuit |= makes every record tick, even after one has already reported a
     * change.
     */
    public void tick(ServerLevel level) {
        boolean changed = false;
        for (SatelliteRecord record : satellites.values()) {
            changed |= record.tick(level);
        }
        if (changed) {
            setDirty();
        }
    }

    /**
     * Entries with an unknown kind are skipped. If two entries share a frequency, the later one
     * overwrites the earlier in the map.
     */
    private static SatelliteSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SatelliteSavedData saved = new SatelliteSavedData();
        ListTag entries = tag.getList("satellites", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            SatelliteKind kind = SatelliteKind.byId(entry.getString("kind"));
            if (kind != null) {
                saved.satellites.put(entry.getInt("frequency"), SatelliteRecord.load(kind, entry, registries));
            }
        }
        return saved;
    }

    /**
     * Writes one compound per satellite into a list, pairing the frequency key with the record's
     * own fields.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        for (var entry : satellites.entrySet()) {
            CompoundTag satellite = new CompoundTag();
            satellite.putInt("frequency", entry.getKey());
            entry.getValue().save(satellite, registries);
            entries.add(satellite);
        }
        tag.put("satellites", entries);
        return tag;
    }
}
