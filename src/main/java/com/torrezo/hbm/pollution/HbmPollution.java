/*
 * The pollution of a level, counted per chunk and per pollution type. Releasing a fluid, by
 * spilling it or by burning it, adds what each millibucket of that fluid leaves in that way to the
 * chunk of the release. Only a server level keeps pollution; elsewhere nothing is recorded. A
 * machine with smoke tanks holds its pollution back in them (bufferedPolluteFluidIntoTanks) and lets
 * it out through its exhaust later (sendSmoke).
 */
package com.torrezo.hbm.pollution;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.HashMap;
import java.util.Map;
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
     * Releases what one millibucket of the fluid leaves. Of each pollution type, as much as fits
     * waits in the machine's tank for that type, in whole units rounded up, when that tank holds a
     * fluid type; the rest goes into the chunk of pos at once.
     */
    public static void bufferedPolluteFluidIntoTanks(Level level, BlockPos pos, HbmFluidDefinition fluid, ReleaseType releaseType,
            Function<HbmPollutionType, HbmFluidTank> tankFor) {
        for (HbmPollutionType type : HbmPollutionType.values()) {
            float amount = fluid.pollutionPerMillibucket(releaseType, type);
            if (amount <= 0.0F) {
                continue;
            }
            HbmFluidTank tank = tankFor.apply(type);
            int buffered = tank == null || tank.type().isNone() ? 0 : tank.fill(tank.type(), (int) Math.ceil(amount), false);
            pollute(level, pos, type, Math.max(0.0F, amount - buffered));
        }
    }

    /**
     * Lets the smoke held in the three tanks out at the exhaust: into the fluid handler there, seen
     * from side, as far as it takes it, and the rest into the exhaust's chunk as pollution of the
     * tank's kind. True when any smoke left.
     */
    public static boolean sendSmoke(Level level, BlockPos pos, BlockPos exhaust, Direction side, HbmFluidTank soot,
            HbmFluidTank heavyMetal, HbmFluidTank poison) {
        boolean sent = vent(level, pos, exhaust, side, soot, HbmPollutionType.SOOT);
        sent |= vent(level, pos, exhaust, side, heavyMetal, HbmPollutionType.HEAVYMETAL);
        sent |= vent(level, pos, exhaust, side, poison, HbmPollutionType.POISON);
        return sent;
    }

    private static boolean vent(Level level, BlockPos pos, BlockPos exhaust, Direction side, HbmFluidTank tank, HbmPollutionType type) {
        if (tank == null || tank.amount() <= 0) {
            return false;
        }
        int accepted = HbmFluidNetworks.fillInto(level, exhaust, side, HbmFluids.toNeoStack(tank.type(), tank.amount()), pos, true);
        pollute(level, exhaust, type, tank.amount() - accepted);
        tank.clear();
        return true;
    }

    private static void pollute(Level level, BlockPos pos, HbmPollutionType type, float amount) {
        if (!(level instanceof ServerLevel serverLevel) || amount <= 0.0F) {
            return;
        }
        HbmPollution data = get(serverLevel);
        data.chunks.computeIfAbsent(new ChunkPos(pos).toLong(), key -> new float[HbmPollutionType.values().length])[type.ordinal()] += amount;
        data.setDirty();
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
