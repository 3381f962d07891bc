/*
 * Sends the mod's request and sync payloads through NetworkRegistry as a started host's player,
 * and checks what the receiving side allows. The server-side tests cover the transporter linker,
 * the transporter rocket's launch gate and the tele-link. The last test covers the gravity the
 * client computes from the orbital station payload. Each test builds at its own x coordinates in
 * the one overworld, and the level and player are held as instance fields.
 */
package com.torrezo.hbm.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.TeleLinkItem;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The guards of the linker's and tele-link's requests, the rocket's launch rules and the client's station gravity. */
class TransporterAndOrbitRulesTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Places the transporter block and casts the block entity that the placement creates; the cast
     * holds only while that block's entity is a TransporterRocketBlockEntity.
     */
    private TransporterRocketBlockEntity transporter(BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.TRANSPORTER_ROCKET.get().defaultBlockState());
        return (TransporterRocketBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Calls level.tick() the given number of times; zero or a negative count runs nothing.
     */
    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
        }
    }

    @Test
    void aLinkNeedsASavedTargetAnotherTransporterAndAKnownDimension() {
        BlockPos sourcePos = new BlockPos(14100, 64, 0);
        BlockPos targetPos = new BlockPos(14110, 64, 0);
        TransporterRocketBlockEntity source = transporter(sourcePos);
        transporter(targetPos);
        // The payload is delivered as this player, so the linker checked is the one in the main
        // hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HbmItems.TRANSPORTER_LINKER.get()));
        player.setPos(sourcePos.getX(), sourcePos.getY(), sourcePos.getZ());
        // The target was never saved on the held linker: nothing links.
        NetworkRegistry.deliver(new TransporterLinkerActionPayload(14100, 64, 0, "minecraft:overworld", 14110, 64, 0, false), player);
        assertNull(source.linkedLocation());
        // Linking a transporter to its own location is refused.
        assertFalse(source.linkTo(level, TransporterRocketBlockEntity.TransporterLocation.of(level, sourcePos)));
        // A dimension key the server does not know is refused.
        assertFalse(source.canLink(level, new TransporterRocketBlockEntity.TransporterLocation(
                net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                        com.torrezo.hbm.ReinhardtsHBM.id("nowhere")), targetPos)));
        // One block east of the target holds no transporter, so no link is allowed there.
        assertFalse(source.canLink(level, TransporterRocketBlockEntity.TransporterLocation.of(level, targetPos.east())));
    }

    @Test
    void theRocketWaitsForItsThresholdAndForFuelInBothTanks() {
        TransporterRocketBlockEntity source = transporter(new BlockPos(14120, 64, 0));
        TransporterRocketBlockEntity target = transporter(new BlockPos(14130, 64, 0));
        // The rest of the test depends on this link being made.
        assertTrue(source.linkTo(level, TransporterRocketBlockEntity.TransporterLocation.of(level, target.getBlockPos())));
        // Ten iron ingots in slot 0 make up the cargo whose count shows whether the rocket
        // launched.
        source.setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        // Fluid identifiers for hydrogen and oxygen go in slots 20 and 21, one for each of the two
        // fuels.
        source.setItem(20, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName("hydrogen").orElseThrow()));
        source.setItem(21, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName("oxygen").orElseThrow()));
        source.setThresholdExponent(5);
        tick(1);
        source.tank(8).setAmount(64_000);
        source.tank(9).setAmount(64_000);
        // With both tanks full but the cargo short of the threshold, 130 ticks pass without a
        // launch.
        tick(130);
        // Ten items are short of the threshold of 16.
        assertEquals(10, source.getItem(0).getCount());
        // Exponent 0 takes the item count out of the gate, so from here only the fuel decides.
        source.setThresholdExponent(0);
        source.tank(9).setAmount(0);
        // Tank 9 is empty, so one empty tank is enough to hold the rocket for these two ticks.
        tick(2);
        assertEquals(10, source.getItem(0).getCount());
        source.tank(9).setAmount(64_000);
        // With both tanks refilled, a single tick launches, and all ten ingots leave slot 0.
        tick(1);
        assertTrue(source.getItem(0).isEmpty());
    }

    @Test
    void theTeleLinkRefusesUnknownDimensionsHeightsOutOfTheLevelAndOtherItems() {
        ItemStack link = new ItemStack(HbmItems.TELE_LINK.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, link);
        // The first request names a dimension that is not registered.
        NetworkRegistry.deliver(new TeleLinkCoordinateActionPayload(14140, 64, 0, "reinhardtshbm:nowhere", false), player);
        // The second request uses the maximum build height as y, which lies one block above the
        // highest buildable layer.
        NetworkRegistry.deliver(new TeleLinkCoordinateActionPayload(14140, level.getMaxBuildHeight(), 0, "minecraft:overworld", false), player);
        // Neither rejected request stored a target on the held link.
        assertNull(TeleLinkItem.target(link));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        // A valid request stores nothing while an iron ingot is held; the old link stack is still
        // checked directly.
        NetworkRegistry.deliver(new TeleLinkCoordinateActionPayload(14140, 64, 0, "minecraft:overworld", false), player);
        assertNull(TeleLinkItem.target(link));
    }

    @Test
    void theClientFeelsStationGravityOnlyInsideTheActiveStationsCell() {
        NetworkRegistry.deliver(new OrbitalStationGravityPayload(13, 0, true, 0.5F), Minecraft.getInstance().player);
        // In the same call x 14000 counts as inside the active station's cell and x 15400 as
        // outside it, where gravity is zero.
        assertEquals(0.8F, OrbitalStationClientGravity.gravityAt(new BlockPos(14000, 70, 5)), 1e-6F);
        assertEquals(0.0F, OrbitalStationClientGravity.gravityAt(new BlockPos(15400, 70, 5)));
        // The same station sent with the flag false gives zero gravity even inside the cell.
        NetworkRegistry.deliver(new OrbitalStationGravityPayload(13, 0, false, 0.5F), Minecraft.getInstance().player);
        assertEquals(0.0F, OrbitalStationClientGravity.gravityAt(new BlockPos(14000, 70, 5)));
    }
}
