/*
 * Tests every payload in the two lists. Each must pass through its registered codec unchanged and
 * be registered for its side. Its handler must reach its context, either by asking for the player
 * or by queueing work. The tests also cover handler effects: the wand keeps only its last setting,
 * the fluid identifier is set only in the main hand, machine payloads apply only to the sender's
 * open menu of that machine and block, and pollution sync carries what a release recorded. One
 * test loads every class of the network package in a loader that refuses client classes.
 */
package com.torrezo.hbm.network;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.rbmk.RbmkBoilerBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidRelease;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.menu.GasTurbineMenu;
import com.torrezo.hbm.menu.RbmkComponentMenu;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import io.netty.buffer.Unpooled;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The outer ring of HbmNetwork's payloads: their codecs, their sides and what their handlers do. */
class OuterRingPayloadsTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;
    /**
     * A fixed block position used only as sample data inside the listed payloads.
     */
    private static final BlockPos POS = new BlockPos(19500, 64, 0);

    /**
     * One client-to-server payload of each listed type, with sample values the round trip must
     * preserve.
     */
    private static final List<CustomPacketPayload> TO_SERVER = List.of(
            new SetFluidIdentifierPayload("oil", false), new SetFluidIdentifierBookmarksPayload(List.of("oil"), true),
            new SettingsToolKeysPayload(3), new LegacyDuckPayload(true), new ToggleMagnetPayload(),
            new JetpackControlPayload(true, false), new ArmorDashPayload(1.0F, -1.0F),
            new HeatExchangerControlPayload(POS, 1, 2), new GasTurbineControlPayload(POS, 1, 2),
            new WoodBurnerControlPayload(POS, 1, 2), new MicrowaveControlPayload(POS, 1, 2),
            new SoyuzLaunchpadControlPayload(POS, 1, 2), new CompressorControlPayload(POS, 1, 2),
            new FunnelControlPayload(POS, 1, 2), new FusionMachineControlPayload(POS, 1, 2),
            new MixerControlPayload(POS, 1, 2), new ResearchReactorControlPayload(POS, 1, 2),
            new ReactorControlPayload(POS, 1, 2), new RbmkConsoleControlPayload(POS, 1, 2),
            new RbmkControlRodPayload(POS, 1, 2), new RbmkAutoControlPayload(POS, 1, 2),
            new RbmkCraneControlPayload(POS, 1, 2), new ZirnoxControlPayload(POS, 1, 2), new PwrControlPayload(POS, 1, 2),
            new BatteryReddControlPayload(POS, 1, 2), new BatterySocketControlPayload(POS, 1, 2),
            new DfcControlPayload(POS, 1, 2), new TurretJeremyControlPayload(POS, 1, 2),
            new TurretChekhovControlPayload(POS, 1, 2), new LegacyTurretControlPayload(POS, 1, 2),
            new WandConfigPayload(1, 2, false), new SetRttyPagerChannelPayload("alpha", false),
            new SetRttyDesignatorChannelPayload("beta", true), new RadioRecControlPayload(POS, 0, "gamma"),
            new RadioTelexControlPayload(POS, 1, "HELLO"), new AutocalControlPayload(POS, 1, 2),
            new BobmazonOrderPayload(4, 2), new PortableCrateOpenPayload(), new SatellitePanelClickPayload(10, -10, 77, false));
    /**
     * The server-to-client payloads, which are handled with the client's player as receiver.
     */
    private static final List<CustomPacketPayload> TO_CLIENT = List.of(
            new PlayerInformPayload("hello", false, true), new PollutionSyncPayload(1.0F, 2.0F, 3.0F, 4.0F),
            new BatteryReddSyncPayload(POS, 123456789L), new ExplosionEffectPayload(1.0D, 2.0D, 3.0D, 4.0F),
            new SmallExplosionEffectPayload(1.0D, 2.0D, 3.0D), new TurretCasingEffectPayload(1.0D, 2.0D, 3.0D, 90.0F),
            new TurretMuzzleFlashPayload(1.0D, 2.0D, 3.0D), new MaxwellGibEffectPayload(1.0D, 2.0D, 3.0D, 0.6F, 1.8F, true),
            new LandmineEffectPayload(1.0D, 2.0D, 3.0D), new SirenSoundPayload(POS, "minecraft:ui.button.click", true),
            new PressAnimationPayload(POS, 5), new SatellitePanelOpenPayload(77, true, false),
            new PwrPrinterOpenPayload(POS, "##\n##"));

    /** Sends the payload through its registered codec and handler, and tells whether the handler used its context. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean roundTripAndHandle(CustomPacketPayload payload, boolean toServer, Player receiver) {
        // The entry is looked up by the payload's id, and its direction must match the list the
        // payload came from.
        NetworkRegistry.Entry entry = NetworkRegistry.PAYLOADS.get(payload.type().id());
        assertEquals(toServer, entry.toServer(), payload.type().id().toString());
        // RegistryAccess.EMPTY is enough here because no sample payload needs registry lookups to
        // encode.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ((StreamCodec) entry.codec()).encode(buffer, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) entry.codec().decode(buffer);
        // Equality after decoding, plus an empty buffer, shows the codec reads back exactly the
        // bytes it wrote.
        assertEquals(payload, decoded);
        assertEquals(0, buffer.readableBytes(), payload.type().id().toString());
        // A one-element array lets the anonymous context set the flag from inside its methods.
        boolean[] reached = {false};
        ((IPayloadHandler) entry.handler()).handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                // Asking for the player counts as reaching the context.
                reached[0] = true;
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Queued work runs at once, so the handler's effects can be checked as soon as
                // handle returns.
                reached[0] = true;
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
        return reached[0];
    }

    @Test
    void everyPayloadRoundTripsAndReachesItsHandlerOnItsSide() {
        TO_SERVER.forEach(payload -> assertTrue(roundTripAndHandle(payload, true, player), payload.type().id().toString()));
        // Client payloads are handled against the client's player, whose overlay receives the
        // inform message.
        TO_CLIENT.forEach(payload -> assertTrue(roundTripAndHandle(payload, false, Minecraft.getInstance().player),
                payload.type().id().toString()));
        // PlayerInformPayload("hello") put its text last in the overlay, and removeLast takes it
        // off again.
        assertEquals("hello", Minecraft.getInstance().player.overlay.removeLast().getString());
        // PollutionSyncPayload(1, 2, 3, 4) left 3.0 as the heavy-metal value, so the third field
        // is heavy metal.
        assertEquals(3.0F, PollutionSyncPayload.clientPollution(HbmPollutionType.HEAVYMETAL));
        // The JetpackControlPayload(true, false) sent above is kept on the player with thrusting
        // set to true.
        assertTrue(PayloadTargets.keptOn(player, JetpackControlPayload.TYPE).getBoolean("thrusting"));
    }

    @Test
    void theWandKeepsItsLastSettingOnly() {
        NetworkRegistry.deliver(new WandConfigPayload(1, 4, false), player);
        // The second payload replaces the first: the kept tag holds only control 2, value 7 and
        // offhand true.
        NetworkRegistry.deliver(new WandConfigPayload(2, 7, true), player);
        CompoundTag last = new CompoundTag();
        last.putInt("control", 2);
        last.putInt("value", 7);
        last.putBoolean("offhand", true);
        assertEquals(last, PayloadTargets.keptOn(player, WandConfigPayload.TYPE));
    }

    /** A dedicated server has none of the client's classes: each class of this package still loads there. */
    @Test
    void thePayloadClassesLoadWithoutTheClientClasses() throws Exception {
        // The directory or jar the compiled network classes were loaded from.
        URL classes = PayloadTargets.class.getProtectionDomain().getCodeSource().getLocation();
        // This loader defines network classes itself instead of asking its parent, so their
        // references to other classes are resolved through this loader.
        try (URLClassLoader server = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing every client class mimics a dedicated server, where those classes are
                // absent.
                if (name.startsWith("net.minecraft.client.")) {
                    throw new ClassNotFoundException(name);
                }
                // Everything outside the network package comes from the parent loader as usual.
                if (!name.startsWith("com.torrezo.hbm.network.")) {
                    return super.loadClass(name, resolve);
                }
                // Under the class-loading lock, a class already defined by this loader is reused
                // instead of being defined twice.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }; Stream<Path> files = Files.list(Path.of(classes.toURI()).resolve("com/torrezo/hbm/network"))) {
            // Each class file in the package, nested classes included, is loaded and initialised;
            // a missing client class fails that class's assertion.
            for (Path file : files.toList()) {
                String name = "com.torrezo.hbm.network." + file.getFileName().toString().replace(".class", "");
                assertDoesNotThrow(() -> Class.forName(name, true, server), name);
            }
        }
    }

    @Test
    void theFluidIdentifierIsSetThroughItsPayloads() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HbmItems.FLUID_IDENTIFIER.get()));
        NetworkRegistry.deliver(new SetFluidIdentifierPayload("oil", false), player);
        // An unknown fluid name is ignored, so the primary fluid stays oil.
        NetworkRegistry.deliver(new SetFluidIdentifierPayload("no_such_fluid", false), player);
        ItemStack identifier = player.getItemInHand(InteractionHand.MAIN_HAND);
        assertEquals(HbmFluids.byName("oil").orElseThrow(), FluidIdentifierItem.primary(identifier));

        // Unknown names and the second "water" are dropped, and the remaining bookmarks keep their
        // first order: water, oil.
        NetworkRegistry.deliver(new SetFluidIdentifierBookmarksPayload(List.of("water", "nope", "oil", "water"), false), player);
        assertEquals(List.of("water", "oil"), SetFluidIdentifierBookmarksPayload.bookmarks(identifier));

        // Another item in the hand, or the identifier in the other hand: nothing changes.
        ItemStack other = new ItemStack(HbmItems.BATTERY_PACK.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, other);
        // The first request targets a battery in the main hand; the second asks for the off hand,
        // where no identifier is held.
        NetworkRegistry.deliver(new SetFluidIdentifierPayload("oil", false), player);
        NetworkRegistry.deliver(new SetFluidIdentifierPayload("water", true), player);
        assertNull(other.get(LegacyItemComponents.VARIANT.get()));
        assertEquals(HbmFluids.byName("oil").orElseThrow(), FluidIdentifierItem.primary(identifier));
    }

    @Test
    void aMachinePayloadReachesOnlyTheSendersOpenMenuOfThatMachine() {
        BlockPos column = new BlockPos(19510, 64, 0);
        level.setBlockAndUpdate(column, HbmBlocks.RBMK_BOILER.get().defaultBlockState());
        player.setPos(column.getX(), column.getY(), column.getZ() + 1);
        // With no open menu the control-rod payload has nowhere to go and must change nothing.
        player.containerMenu = null;
        NetworkRegistry.deliver(new RbmkControlRodPayload(column, 0, 40), player);

        // The boiler's menu is created directly and set as the open menu, so no screen opens.
        RbmkComponentMenu menu = (RbmkComponentMenu) ((RbmkBoilerBlockEntity) level.getBlockEntity(column))
                .createMenu(1, player.getInventory(), player);
        player.containerMenu = menu;
        assertTrue(menu.payloadValues().isEmpty());
        NetworkRegistry.deliver(new RbmkControlRodPayload(column, 0, 60), player);
        // A payload for a neighbouring block and one of another machine type are both dropped.
        NetworkRegistry.deliver(new RbmkControlRodPayload(column.east(), 0, 90), player);
        NetworkRegistry.deliver(new GasTurbineControlPayload(column, 0, 5), player);
        assertEquals(60, menu.payloadValues("rbmk_control_rod").getInt("0"));
        assertFalse(menu.payloadValues().contains("gas_turbine_control"));

        // The opening buffer carries only the block position, which the GasTurbineMenu constructor
        // reads to find its machine.
        RegistryFriendlyByteBuf opening = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        opening.writeBlockPos(column);
        GasTurbineMenu turbine = new GasTurbineMenu(2, player.getInventory(), opening);
        player.containerMenu = turbine;
        NetworkRegistry.deliver(new GasTurbineControlPayload(column, 0, 5), player);
        assertEquals(5, turbine.payloadValues("gas_turbine_control").getInt("0"));
        // The boiler's menu is restored for the range check that follows.
        player.containerMenu = menu;

        // Out of the menu's reach the menu is no longer valid and keeps what it had.
        player.setPos(column.getX() + 20, column.getY(), column.getZ());
        // Twenty blocks away, the new value 10 is dropped and 60 remains.
        NetworkRegistry.deliver(new RbmkControlRodPayload(column, 0, 10), player);
        assertEquals(60, menu.payloadValues("rbmk_control_rod").getInt("0"));
        // Clearing the open menu keeps this menu from affecting later tests that share the player.
        player.containerMenu = null;
    }

    @Test
    void pollutionSyncCarriesWhatAReleaseRecorded() {
        BlockPos spill = new BlockPos(19520, 64, 0);
        // A 100-unit mercury spill records pollution at the spill position. The sync payload is
        // built from the server's values there and sent to the player, so the client's POISON
        // value must equal the server's and be above zero.
        HbmFluidRelease.onRelease(level, spill, HbmFluids.byName("mercury").orElseThrow(), HbmPollution.ReleaseType.SPILL, 100.0D);
        PacketDistributor.sendToPlayer(player, PollutionSyncPayload.of(level, spill));
        assertEquals(HbmPollution.getPollution(level, spill, HbmPollutionType.POISON),
                PollutionSyncPayload.clientPollution(HbmPollutionType.POISON));
        assertTrue(PollutionSyncPayload.clientPollution(HbmPollutionType.POISON) > 0.0F);
    }
}
