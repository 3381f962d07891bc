/*
 * Runs a powered teleporter pad that moves any living entity standing on it to a stored target
 * position and dimension once enough energy is buffered. The static tick hook splits work by side:
 * the server scans the pad and teleports, while the client only spawns dust particles while the
 * pad is charged and targeted. The target coordinates and dimension are set through
 * setTeleporterTarget and persisted in NBT. A Y of -1 marks "no target". Every successful teleport
 * drains a fixed energy cost.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public final class TeleporterMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_teleporter";
    public static final long MAX_ENERGY = 1_500_000L;
    public static final long TELEPORT_COST = 1_000_000L;
    private static final String DEFAULT_DIMENSION = "minecraft:overworld";
    private static final DustParticleOptions CHARGED_PAD_PARTICLE = new DustParticleOptions(new Vector3f(0.4F, 0.8F, 1.0F), 1.0F);
    /**
     * -1 is the unset marker; only targetY is checked to decide whether a target exists.
     */
    private int targetX = -1;
    private int targetY = -1;
    private int targetZ = -1;
    /**
     * Stored as a namespaced dimension id string and parsed into a level key only when
     * teleporting.
     */
    private String targetDimension = DEFAULT_DIMENSION;

    public TeleporterMachineBlockEntity(BlockPos pos, BlockState blockState) {
        super(HbmBlockEntities.TELEPORTER_MACHINE.get(), pos, blockState, 0);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TeleporterMachineBlockEntity teleporter) {
        if (level.isClientSide()) {
            teleporter.tickClient();
            return;
        }
        teleporter.tickServer(level);
    }

    private void tickServer(Level level) {
        // Syncs every 15 game ticks so clients see the current energy and target for the particle
        // check.
        if (level.getGameTime() % 15L == 0L) {
            setChangedAndSync();
        }
        // A target Y of -1 disarms the pad.
        if (targetY == -1 || energy < TELEPORT_COST) {
            return;
        }

        // The pad is the centre half of the block's footprint, from the block's base up to two
        // blocks high.
        AABB pad = new AABB(
            worldPosition.getX() + 0.25D,
            worldPosition.getY(),
            worldPosition.getZ() + 0.25D,
            worldPosition.getX() + 0.75D,
            worldPosition.getY() + 2.0D,
            worldPosition.getZ() + 0.75D
        );
        for (Entity entity : level.getEntities((Entity) null, pad, Entity::isAlive)) {
            teleportEntity(level, entity);
        }
    }

    private void tickClient() {
        if (targetY == -1 || energy < TELEPORT_COST || level == null) {
            return;
        }

        double x = worldPosition.getX() + 0.5D + level.random.nextGaussian() * 0.25D;
        double y = worldPosition.getY() + 1.0D + level.random.nextDouble() * 2.0D;
        double z = worldPosition.getZ() + 0.5D + level.random.nextGaussian() * 0.25D;
        level.addParticle(CHARGED_PAD_PARTICLE, x, y, z, 0.0D, 0.0D, 0.0D);
    }

    private void teleportEntity(Level source, Entity entity) {
        // Re-checked for each entity in the loop. Capacity is 1,500,000 and the cost is 1,000,000,
        // so after one teleport at most 500,000 remains and later entities in the same tick are
        // skipped.
        if (energy < TELEPORT_COST) {
            return;
        }
        ServerLevel destination = targetLevel(source);
        // Null when the dimension string fails to parse or the server has no loaded level for it;
        // no energy is spent then.
        if (destination == null) {
            return;
        }
        source.playSound(null, worldPosition.getX() + 0.5D, worldPosition.getY() + 1.5D, worldPosition.getZ() + 0.5D,
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1.0F, 1.0F);

        double x = targetX + 0.5D;
        // Raised by half the entity's height above the target block. For example, an entity 1.8
        // tall at targetY 64 lands at Y 64 + 1.5 + 0.9 = 66.4.
        double y = targetY + 1.5D + entity.getBbHeight() * 0.5D;
        double z = targetZ + 0.5D;
        // Players use the player-specific overload. Other entities use a plain move when staying
        // in the same level, or the cross-level overload with no relative flags otherwise.
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(destination, x, y, z, player.getYRot(), player.getXRot());
        } else if (destination == source) {
            entity.teleportTo(x, y, z);
        } else {
            entity.teleportTo(destination, x, y, z, Set.of(), entity.getYRot(), entity.getXRot());
        }

        // Played in the source level at the entity's new coordinates.
        source.playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvents.ENDERMAN_TELEPORT,
            SoundSource.BLOCKS, 1.0F, 1.0F);
        energy -= TELEPORT_COST;
        setChanged();
    }

    @Nullable
    private ServerLevel targetLevel(Level source) {
        if (!(source instanceof ServerLevel serverLevel)) {
            return null;
        }
        ResourceLocation id = ResourceLocation.tryParse(targetDimension);
        if (id == null) {
            return null;
        }
        return serverLevel.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    public void setTeleporterTarget(BlockPos target, ResourceKey<Level> dimension) {
        targetX = target.getX();
        targetY = target.getY();
        targetZ = target.getZ();
        targetDimension = dimension.location().toString();
        setChangedAndSync();
    }

    public boolean hasTeleporterTarget() {
        return targetY != -1;
    }

    public int teleporterTargetX() {
        return targetX;
    }

    public int teleporterTargetY() {
        return targetY;
    }

    public int teleporterTargetZ() {
        return targetZ;
    }

    /**
     * Maps the nether and end ids to -1 and 1. Every other dimension, including unparseable
     * strings, reports 0.
     */
    public int teleporterLegacyDimensionId() {
        return switch (targetDimension) {
            case "minecraft:the_nether" -> -1;
            case "minecraft:the_end" -> 1;
            default -> 0;
        };
    }

    /**
     * Inverse of the legacy mapping. Any number other than -1 or 1 selects the overworld.
     */
    private void setTeleporterDimensionId(int dimensionId) {
        targetDimension = switch (dimensionId) {
            case -1 -> "minecraft:the_nether";
            case 1 -> "minecraft:the_end";
            default -> DEFAULT_DIMENSION;
        };
    }

    @Override
    public String machineId() {
        return MACHINE_ID;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public long energyCapacity() {
        return MAX_ENERGY;
    }

    @Override
    public int outputStart() {
        return 0;
    }

    @Override
    public long getRequestedInput() {
        long capacity = energyCapacity();
        // Requests only the missing amount. For example, 1,200,000 stored gives a request of
        // 300,000, and a full or overfull buffer gives 0.
        return energy >= capacity ? 0L : capacity - energy;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("energy", energy);
        tag.putInt("teleporter_target_x", targetX);
        tag.putInt("teleporter_target_y", targetY);
        tag.putInt("teleporter_target_z", targetZ);
        tag.putString("teleporter_target_dimension", targetDimension);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Negative stored energy is clamped to zero.
        energy = Math.max(0L, tag.getLong("energy"));
        // Missing keys fall back to -1, which leaves the pad without a target.
        targetX = tag.contains("teleporter_target_x") ? tag.getInt("teleporter_target_x") : -1;
        targetY = tag.contains("teleporter_target_y") ? tag.getInt("teleporter_target_y") : -1;
        targetZ = tag.contains("teleporter_target_z") ? tag.getInt("teleporter_target_z") : -1;
        targetDimension = tag.contains("teleporter_target_dimension") ? tag.getString("teleporter_target_dimension") : DEFAULT_DIMENSION;
    }
}
