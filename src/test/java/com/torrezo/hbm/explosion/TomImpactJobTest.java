/*
 * Exercises the Tom impact and the special nukes by scheduling them into a level and letting the
 * level tick them. The impact test covers the crater and TomImpactSavedData's impact, dust and
 * fire values, and checks that these persist. It also covers the holding back of tree placement
 * during biome decoration, the client's shock and HUD events, and the recovery that tickAftermath
 * drives. Two further tests check that only freshly generated chunks lose their grass and leaves
 * after an impact, and that a solinium nuke runs over several ticks and leaves radiation that
 * falls off with distance.
 */
package com.torrezo.hbm.explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.entity.NukeTorexEntity;
import com.torrezo.hbm.radiation.ChunkRadiationData;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.world.TomImpactSavedData;
import com.torrezo.hbm.world.TomImpactWorldgen;

import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.junit.jupiter.api.Test;

/** The Tom's impact and the special nukes, as the level ticks them. */
class TomImpactJobTest {
    @Test
    void tomImpactCratersTheGroundIsKeptSuppressesFeaturesAndShakesTheClient() {
        MinecraftServer server = HostLauncher.start();
        // An overworld of its own, so the impact's aftermath stays out of the shared level.
        ServerLevel level = new ServerLevel(server);
        // The client's player is added to the level's players so the impact's sync has someone to
        // reach, and it is taken out again once the ticks are done.
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        level.players().add(player);
        BlockPos center = new BlockPos(16010, 64, 16010);
        BlockPos outside = center.east(6);
        // Two identical stone-under-grass columns, one at the centre and one 6 blocks east, so
        // comparing them shows how far the crater reaches.
        for (BlockPos column : new BlockPos[] {center, outside}) {
            level.setBlockAndUpdate(column, Blocks.STONE.defaultBlockState());
            level.setBlockAndUpdate(column.above(), Blocks.GRASS_BLOCK.defaultBlockState());
        }
        LegacyTomExplosionData.schedule(level, 16010.5D, 70.0D, 16010.5D, 3);
        // Twenty level ticks cover both the carving of the crater and the sync of tick 20 that the
        // client check below depends on.
        for (int tick = 0; tick < 20; tick++) {
            level.tick();
        }
        level.players().remove(player);

        // At the centre the grass is gone and the stone has become lava, and 20 blocks down lies
        // tektite, either plain or with osmiridium ore.
        assertTrue(level.getBlockState(center.above()).isAir());
        assertTrue(level.getBlockState(center).is(Blocks.LAVA));
        assertTrue(level.getBlockState(center.below(20)).is(HbmBlocks.TEKTITE.get())
                || level.getBlockState(center.below(20)).is(HbmBlocks.ORE_TEKTITE_OSMIRIDIUM.get()));
        // Six blocks east the grass is untouched, so the crater stays inside that offset at this
        // height.
        assertTrue(level.getBlockState(outside.above()).is(Blocks.GRASS_BLOCK));
        TomImpactSavedData data = TomImpactSavedData.get(level);
        // Right after the impact the dust stands at its full 1.0, while the fire is already
        // partway, strictly between 0 and 1.
        assertTrue(data.impact() && data.dust() == 1.0F && data.fire() > 0.0F && data.fire() < 1.0F);

        level.getDataStorage().save();
        // After the save and the release, a fresh get must still report the impact.
        TomImpactSavedData.release(level);
        assertTrue(TomImpactSavedData.get(level).impact());

        Registry<PlacedFeature> features = level.registryAccess().registryOrThrow(Registries.PLACED_FEATURE);
        // Both features are empty and registered under vanilla ids, so the suppression below can
        // only be telling them apart by id.
        PlacedFeature trees = Registry.register(features, ResourceLocation.parse("trees_plains"), new PlacedFeature());
        PlacedFeature ores = Registry.register(features, ResourceLocation.parse("ore_iron_upper"), new PlacedFeature());
        // Placed as biome decoration (through the mod's mixin), the trees are held back and the ores go ahead.
        assertFalse(trees.placeWithBiomeCheck(level, null, level.random, outside));
        assertTrue(ores.placeWithBiomeCheck(level, null, level.random, outside));

        // The sync of game tick 20 reached the client: the shock stands at its player.
        var client = Minecraft.getInstance();
        // Posting a client tick lets the client process the sync it received.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        NukeTorexEntity shock = client.level.getEntitiesOfClass(NukeTorexEntity.class, client.player.getBoundingBox().inflate(1.0D)).getFirst();
        assertTrue(shock.didPlaySound && shock.didShake);
        // The shock's shake shows on the client player as a hurtTime of 15.
        assertEquals(15, client.player.hurtTime);
        GuiGraphics graphics = new GuiGraphics();
        // The HUD render events carry no assertion; the test only needs them to run through
        // without throwing.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, VanillaGuiLayers.CROSSHAIR));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));

        // Once the fire is out and the dust has settled, trees grow sparsely again.
        for (int tick = 0; tick < 100_000; tick++) {
            // A hundred thousand calls run the fire and dust down without the level ticking at
            // all.
            TomImpactSavedData.get(level).tickAftermath();
        }
        assertEquals(TomImpactWorldgen.DecorationPolicy.ONE_IN_NINE, TomImpactWorldgen.decorationPolicy(new PlacementContext(level, Optional.of(trees))));
    }

    @Test
    void newChunksAfterTheImpactLoseGrassAndLeavesOnlyWhenFreshlyGenerated() {
        MinecraftServer server = HostLauncher.start();
        ServerLevel level = new ServerLevel(server);
        // beginImpact puts the level into its post-impact state without any explosion.
        TomImpactSavedData.get(level).beginImpact();
        BlockPos grass = new BlockPos(16040, 70, 16040);
        BlockPos leaves = grass.above(3);
        level.setBlockAndUpdate(grass, Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(leaves, Blocks.OAK_LEAVES.defaultBlockState());
        // Chunk 1002, 1002 holds both blocks, since 16040 >> 4 = 1002. The false flag marks the
        // chunk as not newly generated, and its grass survives.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level.getChunk(1002, 1002), level, false));
        assertTrue(level.getBlockState(grass).is(Blocks.GRASS_BLOCK));
        // Posted again as a new chunk, it is converted: the grass becomes impact dirt and the
        // leaves 3 blocks up become air.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level.getChunk(1002, 1002), level, true));
        assertTrue(level.getBlockState(grass).is(HbmBlocks.IMPACT_DIRT.get()));
        assertTrue(level.getBlockState(leaves).isAir());
    }

    @Test
    void soliniumNukeRunsOverTicksStripsGrassAndLeavesRadiationAroundItsCentre() {
        MinecraftServer server = HostLauncher.start();
        ServerLevel level = server.overworld();
        BlockPos center = new BlockPos(16500, 64, 16500);
        level.setBlockAndUpdate(center, Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(center.east(25), Blocks.GRASS_BLOCK.defaultBlockState());
        // Only the centre and a point 25 blocks east are grass, and the eastern one shows where
        // the stripping stops.
        LegacySpecialNukeExplosionData.schedule(level, center, 20, LegacySpecialNukeExplosionData.Mode.SOLINIUM);
        server.tick();
        // After one tick the nuke still has work pending, so it spreads over several ticks rather
        // than finishing at once.
        assertTrue(LegacySpecialNukeExplosionData.hasActiveTasks(level));
        for (int tick = 0; tick < 25; tick++) {
            server.tick();
        }
        // Within 25 more ticks every task has finished.
        assertFalse(LegacySpecialNukeExplosionData.hasActiveTasks(level));
        assertTrue(level.getBlockState(center).is(Blocks.DIRT));
        assertTrue(level.getBlockState(center.east(25)).is(Blocks.GRASS_BLOCK));
        ChunkRadiationData radiation = ChunkRadiationData.get(level);
        // Radiation drops from the centre to 17 blocks out and is zero at 40.
        assertTrue(radiation.getRadiation(center) > radiation.getRadiation(center.east(17)));
        assertEquals(0.0D, radiation.getRadiation(center.east(40)));
    }
}
