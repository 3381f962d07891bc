// Stand-in for Minecraft's ServerPlayer: opens menus and hears the sounds played near it. Its
// client, when one is running in process, builds the menu from the extra data and shows its screen.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

public class ServerPlayer extends Player {
    public final List<SoundEvent> heardSounds = new ArrayList<>();
    public final net.minecraft.server.network.ServerGamePacketListenerImpl connection = new net.minecraft.server.network.ServerGamePacketListenerImpl();
    /** The chat messages the player was sent. */
    public final List<net.minecraft.network.chat.Component> receivedMessages = new ArrayList<>();
    /** The boss bars the player's client shows. */
    public final java.util.Set<net.minecraft.world.BossEvent> bossBars = new java.util.LinkedHashSet<>();
    private int containerCounter;
    public final net.minecraft.server.MinecraftServer server;
    private final net.minecraft.server.PlayerAdvancements advancements = new net.minecraft.server.PlayerAdvancements();

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.server = level.getServer();
        level.players().add(this);
        level.addFreshEntity(this);
    }

    /** The account of the player: an id made from its name, and the name. */
    public com.mojang.authlib.GameProfile getGameProfile() {
        String name = getName().getString();
        return new com.mojang.authlib.GameProfile(java.util.UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
    }

    public net.minecraft.server.PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** A sound played to this player alone. */
    public void playNotifySound(SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        heardSounds.add(sound);
    }

    public void sendSystemMessage(net.minecraft.network.chat.Component message) {
        receivedMessages.add(message);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Whether the block lies within reach: 4.5 blocks, plus the margin given, from the player's eyes
     * to the nearest point of the block.
     */
    public boolean canInteractWithBlock(net.minecraft.core.BlockPos pos, double margin) {
        double eyeY = getY() + 1.62D;
        double dx = Math.max(0.0D, Math.max(pos.getX() - getX(), getX() - (pos.getX() + 1)));
        double dy = Math.max(0.0D, Math.max(pos.getY() - eyeY, eyeY - (pos.getY() + 1)));
        double dz = Math.max(0.0D, Math.max(pos.getZ() - getZ(), getZ() - (pos.getZ() + 1)));
        double reach = 4.5D + margin;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    /** Moves the player into the level at the position, turned as given, and among its players. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        teleportTo(level, x, y, z, java.util.Set.of(), yRot, xRot);
        if (from != level) {
            from.players().remove(this);
            level.players().add(this);
        }
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        extraData.accept(buffer);
        containerMenu = menu;
        if (Minecraft.getInstance().serverPlayer == this) {
            Minecraft.getInstance().openMenuScreen(menu.getType(), containerCounter, getInventory(),
                    provider.getDisplayName(), buffer);
            // Data changes go to the client's copy of this menu while its screen is shown, each
            // value as a short, as the host's data packet carries it.
            menu.setSynchronizer((changed, id, value) -> {
                if (Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen
                        && screen.getMenu().containerId == changed.containerId) {
                    screen.getMenu().setData(id, (short) value);
                }
            });
            menu.broadcastChanges();
        }
        return OptionalInt.of(containerCounter);
    }
}
