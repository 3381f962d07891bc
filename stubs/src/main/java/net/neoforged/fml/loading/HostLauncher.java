// Stand-in for the host's loader: plays NeoForge's part in starting the mod, no more. It builds
// the mod event bus, constructs the @Mod class with it, attaches the @EventBusSubscriber classes
// found among the built classes, fires the registration events so every DeferredRegister fills,
// then the entity attributes, common setup, payload, capability and ticket controller registration and the client's registration events (screens,
// renderers, models, dimension effects), then starts a
// server over the mod's own data, reloads its data, puts a player in the level, lets the client
// join with its own level, player and client commands, lets JEI load the mod's @JeiPlugin classes,
// and ticks the server. Which other mods
// count as loaded is told by the system property that ModList reads (-Dhbm.host.loadedMods=ae2).
package net.neoforged.fml.loading;

import net.neoforged.neoforge.client.DimensionSpecialEffectsManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class HostLauncher {
    public static final String MOD_CLASS = "com.torrezo.hbm.ReinhardtsHBM";
    public static final IEventBus MOD_BUS = new EventBus();
    private static MinecraftServer server;
    private static RegisterTicketControllersEvent tickets;
    private static final List<Class<?>> JEI_PLUGINS = new ArrayList<>();

    private HostLauncher() {
    }

    public static void main(String[] args) {
        MinecraftServer started = start();
        for (Map.Entry<ResourceKey<?>, Registry<?>> entry : BuiltInRegistries.REGISTRIES.entrySet()) {
            List<String> ids = entry.getValue().keySet().stream()
                    .filter(id -> id.getNamespace().equals("reinhardtshbm")).map(Object::toString).toList();
            System.out.println(entry.getKey().location().getPath() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        System.out.println("ticket controllers (" + tickets.ids().size() + "): " + tickets.ids());
        System.out.println("payloads (" + NetworkRegistry.PAYLOADS.size() + "): " + NetworkRegistry.PAYLOADS.keySet());
        System.out.println("jei categories (" + mezz.jei.library.load.PluginLoader.categories().size() + "): "
                + mezz.jei.library.load.PluginLoader.categories().keySet());
        System.out.println("server ticked " + started.getTickCount() + " times");
    }

    /** Starts the mod and its server once in this process, and hands back the running server. */
    public static synchronized MinecraftServer start() {
        if (server != null) {
            return server;
        }
        Path classes = classesRoot();
        Bootstrap.bootStrap();
        try {
            Class.forName(MOD_CLASS).getConstructor(IEventBus.class).newInstance(MOD_BUS);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct " + MOD_CLASS, exception);
        }
        attachSubscribers(classes);
        for (Map.Entry<ResourceKey<?>, Registry<?>> entry : BuiltInRegistries.REGISTRIES.entrySet()) {
            @SuppressWarnings("unchecked")
            ResourceKey<? extends Registry<?>> key = (ResourceKey<? extends Registry<?>>) entry.getKey();
            MOD_BUS.post(new RegisterEvent(key, entry.getValue()));
        }
        MOD_BUS.post(new net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent());
        MOD_BUS.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterCapabilitiesEvent());
        tickets = MOD_BUS.post(new RegisterTicketControllersEvent());
        MOD_BUS.post(new RegisterMenuScreensEvent());
        MOD_BUS.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        MOD_BUS.post(new RegisterClientExtensionsEvent());
        MOD_BUS.post(new RegisterClientTooltipComponentFactoriesEvent());
        MOD_BUS.post(new net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
        MOD_BUS.post(new ModelEvent.RegisterAdditional()).getModels().forEach(Minecraft.getInstance().getModelManager()::load);
        MOD_BUS.post(new ModelEvent.BakingCompleted());
        DimensionSpecialEffectsManager.init(MOD_BUS);

        server = new MinecraftServer(List.of(classes));
        server.reloadResources();
        Minecraft.getInstance().serverPlayer = new ServerPlayer(server.overworld());
        server.placeNewPlayer(Minecraft.getInstance().serverPlayer);
        // The client joins: its own level and player, and its client commands.
        Minecraft.getInstance().level = new ClientLevel();
        Minecraft.getInstance().player = new LocalPlayer(Minecraft.getInstance().level);
        ClientCommandHandler.init();
        // JEI's part: its plugins are constructed and called once the client has joined a world.
        List<mezz.jei.api.IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : JEI_PLUGINS) {
            try {
                plugins.add((mezz.jei.api.IModPlugin) type.getConstructor().newInstance());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not construct JEI plugin " + type.getName(), exception);
            }
        }
        mezz.jei.library.load.PluginLoader.load(plugins);
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        return server;
    }

    /** Where the built classes and the mod's resources lie. */
    private static Path classesRoot() {
        try {
            return Path.of(HostLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Mod-bus events of an @EventBusSubscriber class go to the mod bus, the others to the game bus. */
    private static void attachSubscribers(Path classes) {
        Path modRoot = classes.resolve(MOD_CLASS.substring(0, MOD_CLASS.lastIndexOf('.')).replace('.', '/'));
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = classes.relativize(file).toString().replace('\\', '/').replace('/', '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        HostLauncher.class.getClassLoader());
                if (type.isAnnotationPresent(mezz.jei.api.JeiPlugin.class)) {
                    JEI_PLUGINS.add(type);
                }
                if (!type.isAnnotationPresent(EventBusSubscriber.class) || type.isAnnotationPresent(Mod.class)) {
                    continue;
                }
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                        boolean modBus = IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]);
                        ((EventBus) (modBus ? MOD_BUS : NeoForge.EVENT_BUS)).addMethod(null, method);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
