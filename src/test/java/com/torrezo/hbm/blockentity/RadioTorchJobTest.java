/*
 * Checks radio torches through their screens and the shared RTTY channel system. The open helper
 * places a torch, moves the shared server player beside it and uses the block so its screen opens,
 * then returns the block entity. A relay's channel and expression, saved from its screen, turn
 * broadcast values into a redstone signal after each server tick. A reader on a network separator
 * sends a value on its channel. A controller's saved channel runs a broadcast function that
 * changes the separator's priority.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.screen.RttyConfigScreen;
import com.torrezo.hbm.client.screen.RttyRelayScreen;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.rtty.HbmRttySystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Radio torches: the relay's screen, and the channels that torches hear and send. */
class RadioTorchJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    /**
     * The single server player the client setup provides; open moves it next to each torch.
     */
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    private RadioTorchBlockEntity open(BlockPos pos, Block torch) {
        level.setBlockAndUpdate(pos, torch.defaultBlockState());
        // One block south of the torch, so the use in the next line reaches it and opens its
        // screen.
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 1);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        return (RadioTorchBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Clicks one pixel inside the widget's top-left corner, so the click falls within its bounds.
     */
    private static void click(AbstractWidget widget) {
        widget.onClick(widget.getX() + 1, widget.getY() + 1);
    }

    @Test
    void theRelayPollsItsChannelAndSavesItsSettingsFromItsScreen() {
        BlockPos pos = new BlockPos(15300, 64, 0);
        RadioTorchBlockEntity relay = open(pos, HbmBlocks.RADIO_TORCH_RELAY.get());
        RttyRelayScreen screen = assertInstanceOf(RttyRelayScreen.class, Minecraft.getInstance().screen);
        ((EditBox) screen.children().get(0)).setValue("relay15300");
        ((EditBox) screen.children().get(1)).setValue(">= 5");
        // After these two clicks the entity holds the typed channel and expression and is polling.
        click((AbstractWidget) screen.children().get(2));
        click((AbstractWidget) screen.children().get(3));
        assertEquals("relay15300", relay.channel());
        assertEquals(">= 5", relay.expression());
        assertTrue(relay.polling());

        // "7" meets ">= 5", so once the server ticks the relay gives a full signal of 15.
        HbmRttySystem.broadcast(level, "relay15300", "7");
        level.getServer().tick();
        assertEquals(15, level.getSignal(pos, Direction.UP));
        // "2" fails ">= 5", so the signal drops back to 0.
        HbmRttySystem.broadcast(level, "relay15300", "2");
        level.getServer().tick();
        assertEquals(0, level.getSignal(pos, Direction.UP));
        HbmRttySystem.broadcast(level, "relay15300", "ten");
        level.getServer().tick();
        assertEquals(0, level.getSignal(pos, Direction.UP), "only = and != compare text");
    }

    @Test
    void aReaderSendsValuesAndAControllerRunsFunctions() {
        BlockPos separator = new BlockPos(15310, 64, 0);
        // The reader is placed on top of a separator, and the value it sends comes from that
        // block.
        level.setBlockAndUpdate(separator, HbmBlocks.NETWORK_SEPARATOR.get().defaultBlockState());
        RadioTorchBlockEntity reader = open(separator.above(), HbmBlocks.RADIO_TORCH_READER.get());
        RttyConfigScreen screen = assertInstanceOf(RttyConfigScreen.class, Minecraft.getInstance().screen);
        ((EditBox) screen.children().get(0)).setValue("sep15310");
        ((EditBox) screen.children().get(1)).setValue("deltatick");
        // The point works out to (722, 276): 512 + 210 across and 258 + 18 down, from centring a
        // 256 by 204 panel.
        screen.mouseClicked((1280 - 256) / 2 + 210, (720 - 204) / 2 + 18, 0);
        assertEquals("deltatick", reader.readerName(0));
        // One server tick lets the reader send its first value, "0", on the channel.
        level.getServer().tick();
        assertEquals("0", HbmRttySystem.listen(level, "sep15310").signal());

        // A second separator two blocks east, for the controller, so the two torches stay apart.
        BlockPos second = new BlockPos(15312, 64, 0);
        level.setBlockAndUpdate(second, HbmBlocks.NETWORK_SEPARATOR.get().defaultBlockState());
        open(second.above(), HbmBlocks.RADIO_TORCH_CONTROLLER.get());
        screen = assertInstanceOf(RttyConfigScreen.class, Minecraft.getInstance().screen);
        ((EditBox) screen.children().get(0)).setValue("cmd15312");
        // The same point across, but the panel is 42 high, so the point lands at (722, 357).
        screen.mouseClicked((1280 - 256) / 2 + 210, (720 - 42) / 2 + 18, 0);
        // Using the block again reopens the screen, which shows that the channel was stored on the
        // entity.
        level.getBlockState(second.above()).useWithoutItem(level, player, new BlockHitResult(second.above()));
        screen = assertInstanceOf(RttyConfigScreen.class, Minecraft.getInstance().screen);
        assertEquals("cmd15312", ((EditBox) screen.children().get(0)).getValue(), "the reopened screen shows the saved channel");
        // After the server tick, "setpriority!2" on the controller's channel sets the separator
        // below it to HIGH.
        HbmRttySystem.broadcast(level, "cmd15312", "setpriority!2");
        level.getServer().tick();
        assertEquals(PowerEndpoint.ConnectionPriority.HIGH,
                ((NetworkSeparatorBlockEntity) level.getBlockEntity(second)).priority());
    }
}
