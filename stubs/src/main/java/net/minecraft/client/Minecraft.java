// Stand-in for Minecraft's client: the screen it shows, and the player that the in-process server
// keeps for it.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.HitResult;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public ServerPlayer serverPlayer;
    /** The client's level and player, and what the crosshair rests on. */
    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine();
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    public final Options options = new Options();
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final net.minecraft.client.model.geom.EntityModelSet entityModels = new net.minecraft.client.model.geom.EntityModelSet();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();
    private ResourceManager resourceManager;
    private final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlas> textureAtlases =
            new java.util.HashMap<>();

    private Minecraft() {
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The client's resources: the assets of the mod's built classes. */
    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            try {
                resourceManager = new ResourceManager(List.of(Path.of(Minecraft.class.getProtectionDomain().getCodeSource().getLocation().toURI())), "assets");
            } catch (java.net.URISyntaxException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return resourceManager;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** The stand-in runs client and server on one thread, so every caller is on the client's. */
    public boolean isSameThread() {
        return true;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public com.mojang.blaze3d.platform.Window getWindow() {
        return window;
    }

    public net.minecraft.client.model.geom.EntityModelSet getEntityModels() {
        return entityModels;
    }

    /** The sprites of a texture atlas, looked up by name. */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation,
            net.minecraft.client.renderer.texture.TextureAtlasSprite> getTextureAtlas(net.minecraft.resources.ResourceLocation atlas) {
        return textureAtlases.computeIfAbsent(atlas, net.minecraft.client.renderer.texture.TextureAtlas::new)::getSprite;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    /** Shows the screen, or none; the one shown before is told it was removed. */
    public void setScreen(Screen shown) {
        if (screen != null && screen != shown) {
            screen.removed();
        }
        screen = shown;
        if (shown != null) {
            shown.init(1280, 720);
        }
    }

    /** What the client does with a menu the server opened: build its copy and its screen. */
    public void openMenuScreen(MenuType<?> type, int containerId, Inventory inventory, Component title,
                               RegistryFriendlyByteBuf extraData) {
        Screen opened = MenuScreens.create(type, type.create(containerId, inventory, extraData), inventory, title);
        if (opened != null) {
            opened.init(1280, 720);
            setScreen(opened);
        }
    }
}
