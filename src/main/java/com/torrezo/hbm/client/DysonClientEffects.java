/*
 * Spawns client particles for three Dyson machines, and for the receiver also updates its sound.
 * Each entry point takes one block entity. It does nothing without a level or when the machine
 * reports it is not active. Particle positions are measured from the machine's block position, and
 * the converter's position is also rotated by its facing.
 */
package com.torrezo.hbm.client;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.DysonAnatmogenesisBlockEntity;
import com.torrezo.hbm.blockentity.DysonHeConverterBlockEntity;
import com.torrezo.hbm.blockentity.DysonReceiverBlockEntity;
import com.torrezo.hbm.client.sound.DysonReceiverClientSounds;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public final class DysonClientEffects {
    private DysonClientEffects() {}

    public static void tickReceiver(final DysonReceiverBlockEntity receiver) {
        // Sounds update before the receiving check, so they are ticked even while idle.
        DysonReceiverClientSounds.tick(receiver);
        final var level = receiver.getLevel();
        if (level == null || !receiver.receiving()) {
            return;
        }

        // About one call in ten spawns a particle. It lands in a 10-block square starting 4.5
        // blocks west and north of the block's corner, 11 blocks up, and rises at 0.1 to 0.2.
        if (level.random.nextInt(10) == 0) {
            level.addParticle(
                    ParticleTypes.END_ROD,
                    receiver.getBlockPos().getX() - 4.5 + level.random.nextDouble() * 10.0,
                    receiver.getBlockPos().getY() + 11.0,
                    receiver.getBlockPos().getZ() - 4.5 + level.random.nextDouble() * 10.0,
                    0.0,
                    0.1 + level.random.nextFloat() * 0.1,
                    0.0);
        }
    }

    public static void tickHeConverter(final DysonHeConverterBlockEntity converter) {
        final var level = converter.getLevel();
        // Runs only on even game ticks, which halves the particle count.
        if (level == null || !converter.converting() || level.getGameTime() % 2L != 0L) {
            return;
        }

        final Direction forward = converter.getBlockState().getValue(LargeMachineBlock.FACING);
        final var side = forward.getClockWise();
        final var centerX = converter.getBlockPos().getX() + 0.5;
        final var centerZ = converter.getBlockPos().getZ() + 0.5;
        // Two rows are placed, 4 blocks ahead at y + 2.25 and 3 blocks ahead at y + 2.75, giving
        // four particles per active tick.
        spark(level, centerX, converter.getBlockPos().getY() + 2.25, centerZ, forward, side, 4);
        spark(level, centerX, converter.getBlockPos().getY() + 2.75, centerZ, forward, side, 3);
    }

    private static void spark(
            final Level level,
            final double centerX,
            final double y,
            final double centerZ,
            final Direction forward,
            final Direction side,
            final int distance) {
        for (final var sideOffset : new int[]{-1, 1}) {
            // Example facing north: step Z is −1 and the clockwise side is east, so particles sit
            // at centerX ± 1 and centerZ − distance.
            final var x = centerX + forward.getStepX() * distance + side.getStepX() * sideOffset;
            final var z = centerZ + forward.getStepZ() * distance + side.getStepZ() * sideOffset;
            // On game ticks that are multiples of 10 the particle is an end rod; otherwise it is
            // an electric spark. Every particle drifts up at 0.02.
            level.addParticle(
                    level.getGameTime() % 10L == 0L ? ParticleTypes.END_ROD : ParticleTypes.ELECTRIC_SPARK,
                    x,
                    y,
                    z,
                    0.0,
                    0.02,
                    0.0);
        }
    }

    public static void tickAnatmogenesis(final DysonAnatmogenesisBlockEntity converter) {
        final var level = converter.getLevel();
        if (level == null || !converter.converting()) {
            return;
        }
        final var packed = converter.fluid().color();
        // The packed int is read as 0xRRGGBB, so 0xFF8000 gives 1.0, about 0.5 and 0.0.
        final var red = ((packed >>> 16) & 0xFF) / 255.0F;
        final var green = ((packed >>> 8) & 0xFF) / 255.0F;
        final var blue = (packed & 0xFF) / 255.0F;
        // The dust starts 3.25 blocks above the block centre. It spreads sideways at up to ±0.5
        // per axis and rises at 0.08 to 0.18.
        level.addParticle(
                new DustParticleOptions(new Vector3f(red, green, blue), 1.2F),
                converter.getBlockPos().getX() + 0.5,
                converter.getBlockPos().getY() + 3.25,
                converter.getBlockPos().getZ() + 0.5,
                level.random.nextDouble() - 0.5,
                level.random.nextDouble() * 0.1 + 0.08,
                level.random.nextDouble() - 0.5);
    }
}
