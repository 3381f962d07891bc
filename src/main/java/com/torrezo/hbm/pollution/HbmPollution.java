/*
 * The pollution of a level, counted per chunk and per pollution type. Releasing a fluid, by
 * spilling it or by burning it, adds what each millibucket of that fluid leaves in that way to the
 * chunk of the release. Only a server level keeps pollution; elsewhere nothing is recorded.
 * Machines with an exhaust first gather their pollution as smoke in their own tanks (a hundred
 * millibuckets a unit) and let it out through the exhaust: into what takes it there, else into
 * the air of the exhaust's chunk.
 */
package com.torrezo.hbm.pollution;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class HbmPollution extends SavedData {
    private static final String DATA_ID = "reinhardtshbm_pollution";
    private static final SavedData.Factory<HbmPollution> FACTORY = new SavedData.Factory<>(HbmPollution::new, HbmPollution::load);

    /** Millibuckets of smoke that one unit of pollution makes in a machine's smoke tank. */
    private static final float SMOKE_PER_POLLUTION = 100.0F;
    /** Per smoke tank, the fraction of a millibucket not yet filled into it. */
    private static final Map<HbmFluidTank, Float> SMOKE_REMAINDERS = new WeakHashMap<>();

    private final Map<Long, float[]> chunks = new HashMap<>();

    /** How a fluid leaves its container: spilt as it is, or burnt. */
    public enum ReleaseType {
        SPILL,
        BURN
    }

    public static HbmPollution get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    public static void polluteFluid(Level level, BlockPos pos, HbmFluidDefinition fluid, ReleaseType releaseType, double millibuckets) {
        if (!(level instanceof ServerLevel serverLevel) || millibuckets <= 0.0D) {
            return;
        }
        HbmPollution data = get(serverLevel);
        for (HbmPollutionType type : HbmPollutionType.values()) {
            float amount = (float) (fluid.pollutionPerMillibucket(releaseType, type) * millibuckets);
            if (amount > 0.0F) {
                data.chunks.computeIfAbsent(new ChunkPos(pos).toLong(), key -> new float[HbmPollutionType.values().length])[type.ordinal()] += amount;
                data.setDirty();
            }
        }
    }

    /**
     * Releases what one millibucket of the fluid leaves, each pollution type through
     * bufferedPolluteIntoTanks.
     */
    public static void bufferedPolluteFluidIntoTanks(Level level, BlockPos pos, HbmFluidDefinition fluid, ReleaseType releaseType,
            Function<HbmPollutionType, HbmFluidTank> tankFor) {
        for (HbmPollutionType type : HbmPollutionType.values()) {
            bufferedPolluteIntoTanks(level, pos, type, fluid.pollutionPerMillibucket(releaseType, type), tankFor);
        }
    }

    /**
     * Puts pollution a machine makes into its smoke tank for the type, as that type's smoke, keeping
     * what is short of a whole millibucket for the next call. Without a tank, or with too little room
     * in it, the pollution goes into the chunk of pos.
     */
    public static void bufferedPolluteIntoTanks(Level level, BlockPos pos, HbmPollutionType type, float amount,
                                                Function<HbmPollutionType, HbmFluidTank> tankFor) {
        if (level.isClientSide() || amount <= 0.0F) {
            return;
        }
        HbmFluidTank tank = tankFor.apply(type);
        HbmFluidDefinition smoke = smoke(type);
        if (tank == null || tank.amount() > 0 && tank.type() != smoke) {
            pollute(level, pos, type, amount);
            return;
        }
        float millibuckets = SMOKE_REMAINDERS.getOrDefault(tank, 0.0F) + amount * SMOKE_PER_POLLUTION;
        int whole = (int) millibuckets;
        int filled = tank.fill(smoke, whole, false);
        SMOKE_REMAINDERS.put(tank, millibuckets - whole);
        if (filled < whole) {
            pollute(level, pos, type, (whole - filled) / SMOKE_PER_POLLUTION);
        }
    }

    /**
     * Lets the smoke of the tanks out through the exhaust: what the handler at the exhaust takes
     * (seen from the direction the smoke leaves) goes there, the rest into the air of the
     * exhaust's chunk. True when any smoke left.
     */
    public static boolean sendSmoke(Level level, BlockPos origin, BlockPos exhaust, Direction direction, HbmFluidTank... tanks) {
        if (level.isClientSide()) {
            return false;
        }
        boolean sent = false;
        for (HbmFluidTank tank : tanks) {
            if (tank == null || tank.amount() <= 0 || tank.type().isNone()) {
                continue;
            }
            HbmFluidDefinition smoke = tank.type();
            int taken = HbmFluidNetworks.fillInto(level, exhaust, direction, HbmFluids.toNeoStack(smoke, tank.amount()), origin, true);
            int released = tank.amount() - taken;
            polluteFluid(level, exhaust, smoke, ReleaseType.SPILL, released);
            tank.drain(smoke, tank.amount(), false);
            sent = true;
        }
        return sent;
    }

    private static HbmFluidDefinition smoke(HbmPollutionType type) {
        return HbmFluids.byName(switch (type) {
            case SOOT, FALLOUT -> "smoke";
            case HEAVYMETAL -> "smoke_leaded";
            case POISON -> "smoke_poison";
        }).orElse(HbmFluids.none());
    }

    private static void pollute(Level level, BlockPos pos, HbmPollutionType type, float amount) {
        if (level instanceof ServerLevel serverLevel && amount > 0.0F) {
            HbmPollution data = get(serverLevel);
            data.chunks.computeIfAbsent(new ChunkPos(pos).toLong(), key -> new float[HbmPollutionType.values().length])[type.ordinal()] += amount;
            data.setDirty();
        }
    }

    /** The pollution of the type in the chunk of pos; 0 where none was recorded or off the server. */
    public static float getPollution(Level level, BlockPos pos, HbmPollutionType type) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return 0.0F;
        }
        float[] values = get(serverLevel).chunks.get(new ChunkPos(pos).toLong());
        return values == null ? 0.0F : values[type.ordinal()];
    }

    private static HbmPollution load(CompoundTag tag, HolderLookup.Provider registries) {
        HbmPollution data = new HbmPollution();
        ListTag chunks = tag.getList("chunks", Tag.TAG_COMPOUND);
        for (int index = 0; index < chunks.size(); index++) {
            CompoundTag chunk = chunks.getCompound(index);
            float[] values = new float[HbmPollutionType.values().length];
            for (HbmPollutionType type : HbmPollutionType.values()) {
                values[type.ordinal()] = chunk.getFloat(type.name());
            }
            data.chunks.put(chunk.getLong("pos"), values);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        chunks.forEach((pos, values) -> {
            CompoundTag chunk = new CompoundTag();
            chunk.putLong("pos", pos);
            for (HbmPollutionType type : HbmPollutionType.values()) {
                chunk.putFloat(type.name(), values[type.ordinal()]);
            }
            list.add(chunk);
        });
        tag.put("chunks", list);
        return tag;
    }
}
