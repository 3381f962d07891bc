package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.PowerMachinesJobTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.dyson.DysonSwarmSavedData;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The launcher fills the swarm, the overworld tick wears it down, receivers beam its energy into the converters. */
public class DysonSwarmJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    public static ItemStack chip(int frequency) {
        ItemStack chip = new ItemStack(HbmItems.SAT_CHIP.get());
        chip.set(LegacyItemComponents.FREQUENCY.get(), frequency);
        return chip;
    }

    @Test
    void aPoweredLoadedLauncherThrowsFourMembersIntoTheSwarmOfItsChip() {
        BlockPos core = new BlockPos(9000, 64, 0);
        DysonLauncherBlockEntity launcher = place(level, HbmBlocks.DYSON_LAUNCHER.get(), core, Direction.SOUTH);
        TestPowerBlocks.endpoint(level, core.offset(0, 0, 2), 1_000_000_000L, 0);
        ItemStack chip = chip(9001);
        level.getBlockState(core).useItemOn(chip, level, Minecraft.getInstance().serverPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(core));
        assertTrue(chip.isEmpty());
        launcher.setItem(0, new ItemStack(HbmItems.SWARM_MEMBER.get(), 6));
        DysonSwarmSavedData swarms = DysonSwarmSavedData.get(level);
        // 20,000,000 / 132 HE a tick; the throw comes on the tick the spin-up passes 132.
        for (int tick = 0; tick < 132; tick++) level.tick();
        assertTrue(launcher.operating());
        assertEquals(0, swarms.count(9001));
        level.tick();
        assertEquals(4, swarms.count(9001));
        assertTrue(launcher.getItem(0).isEmpty());
    }

    @Test
    void everyOverworldTickWearsAFullSwarmDownAndNoOtherLevelDoes() {
        // A server of its own, so its large swarm leaves the shared one alone.
        MinecraftServer server = new MinecraftServer(List.of());
        DysonSwarmSavedData swarms = DysonSwarmSavedData.get(server.overworld());
        swarms.launch(1, 102_400);
        server.tick();
        assertEquals(102_399, swarms.count(1));
        new ServerLevel(server, ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.parse("dimension")),
                ReinhardtsHBM.id("moon"))).tick();
        assertEquals(102_399, swarms.count(1));
    }

    @Test
    void receiversShareTheSwarmsEnergyAndBeamItIntoTheHeTuAndGasConverters() {
        // A server of its own, so the gas made goes into its own atmosphere.
        MinecraftServer server = new MinecraftServer(List.of());
        ServerLevel world = server.overworld();
        DysonSwarmSavedData swarms = DysonSwarmSavedData.get(world);
        swarms.launch(9002, 90);
        // Each receiver faces north and beams south one block up; each converter faces north, its intake on the beam at z = 6.
        DysonHeConverterBlockEntity he = place(world, HbmBlocks.DYSON_CONVERTER_HE.get(), new BlockPos(9100, 64, 10), Direction.NORTH);
        DysonTuConverterBlockEntity tu = place(world, HbmBlocks.DYSON_CONVERTER_TU.get(), new BlockPos(9120, 64, 12), Direction.NORTH);
        DysonAnatmogenesisBlockEntity gas = place(world, HbmBlocks.DYSON_CONVERTER_ANATMOGENESIS.get(), new BlockPos(9140, 64, 11),
                Direction.NORTH);
        for (int x = 9100; x <= 9140; x += 20) {
            PowerMachinesJobTest.<DysonReceiverBlockEntity>place(world, HbmBlocks.DYSON_RECEIVER.get(), new BlockPos(x, 64, 0), Direction.NORTH).setItem(0, chip(9002));
        }
        double oxygen = CelestialEnvironmentSavedData.atmosphere(world).pressure();
        // The first tick nobody drew on the frequency before, so each receiver takes all of it; then a third each.
        server.tick();
        long first = swarms.count(9002) * DysonReceiverBlockEntity.ENERGY_PER_MEMBER;
        server.tick();
        long share = swarms.count(9002) * DysonReceiverBlockEntity.ENERGY_PER_MEMBER / 3;
        assertEquals(share, he.getAvailableOutput());
        assertEquals(first + share, tu.getHeatStored());
        assertTrue(gas.converting());
        assertTrue(CelestialEnvironmentSavedData.atmosphere(world).pressure() > oxygen);
        assertEquals(6, ((DysonReceiverBlockEntity) world.getBlockEntity(new BlockPos(9100, 64, 0))).beamLength());
    }
}
