/*
 * What a radio torch keeps and does each server tick, by its block's kind. A controller hears its
 * channel and, for each new signal "name!param!param", runs that function on the RttyInteractive
 * block it is fixed to. A reader asks the RttyValueProvider it is fixed to for the value named in
 * each of its eight rows and sends it on the row's channel. A relay hears its channel and is active
 * (gives a redstone signal) while the signal meets its expression: an empty expression is met by
 * any signal that is not empty, one starting with =, !=, <, >, <= or >= compares the signal with
 * the rest (as numbers where both are, else only = and != as text), and any other expression is
 * met by a signal equal to it. With polling on, a torch acts every tick; otherwise only on a new
 * signal (controller, relay) or a changed value (reader).
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.RadioTorchBlock;
import com.torrezo.hbm.menu.RttyConfigMenu;
import com.torrezo.hbm.menu.RttyRelayMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.rtty.HbmRttySystem;
import com.torrezo.hbm.rtty.RttyInteractive;
import com.torrezo.hbm.rtty.RttyValueProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RadioTorchBlockEntity extends BlockEntity implements MenuProvider {
    public static final int READER_SLOTS = 8;

    private boolean polling;
    private String channel = "";
    private String expression = "";
    private final String[] readerChannels = new String[READER_SLOTS];
    private final String[] readerNames = new String[READER_SLOTS];
    private final String[] lastValues = new String[READER_SLOTS];
    private HbmRttySystem.RttyChannel lastHeard;
    private boolean active;

    public RadioTorchBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.RADIO_TORCH.get(), pos, state);
        Arrays.fill(readerChannels, "");
        Arrays.fill(readerNames, "");
    }

    public RadioTorchBlock.Kind kind() {
        return ((RadioTorchBlock) getBlockState().getBlock()).kind();
    }

    public boolean polling() {
        return polling;
    }

    public String channel() {
        return channel;
    }

    public String expression() {
        return expression;
    }

    public String readerChannel(int slot) {
        return readerChannels[slot];
    }

    public String readerName(int slot) {
        return readerNames[slot];
    }

    /** Whether a relay's expression holds for what it last heard. */
    public boolean active() {
        return active;
    }

    /** What the block the torch is fixed to offers ("VAL:..." and "FUN:..." entries); none for other blocks. */
    public List<String> supportedFunctions() {
        return level != null && level.getBlockEntity(attachedPos()) instanceof RttyValueProvider provider
                ? List.of(provider.rttyFunctionInfo()) : List.of();
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
        settingsChanged();
    }

    public void setChannel(String channel) {
        this.channel = channel;
        settingsChanged();
    }

    /** Takes the eight rows of a reader: channel and value name by slot. */
    public void setReaderConfiguration(List<String> channels, List<String> names) {
        for (int slot = 0; slot < READER_SLOTS; slot++) {
            readerChannels[slot] = channels.get(slot);
            readerNames[slot] = names.get(slot);
            lastValues[slot] = null;
        }
        settingsChanged();
    }

    public void setRelayPolling(boolean polling) {
        setPolling(polling);
    }

    public void setRelayConfiguration(String channel, String expression) {
        this.channel = channel;
        this.expression = expression;
        lastHeard = null;
        settingsChanged();
    }

    /** Keeps the change and sends the settings to the clients, whose screens read them. */
    private void settingsChanged() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private BlockPos attachedPos() {
        return worldPosition.relative(getBlockState().getValue(RadioTorchBlock.FACING).getOpposite());
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RadioTorchBlockEntity radio) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        switch (radio.kind()) {
            case CONTROLLER -> radio.tickController(server);
            case READER -> radio.tickReader(server);
            case RELAY -> radio.tickRelay(server);
        }
    }

    /** The signal on the torch's channel when it is one to act on, else null. */
    private String hear(ServerLevel level) {
        HbmRttySystem.RttyChannel heard = HbmRttySystem.listen(level, channel);
        if (heard == null || !polling && heard.equals(lastHeard)) {
            return null;
        }
        lastHeard = heard;
        return heard.signal();
    }

    private void tickController(ServerLevel level) {
        String signal = hear(level);
        if (signal != null && !signal.isEmpty() && level.getBlockEntity(attachedPos()) instanceof RttyInteractive target) {
            String[] parts = signal.split("!");
            if (parts.length > 0) {
                target.runRttyFunction(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            }
        }
    }

    private void tickReader(ServerLevel level) {
        if (!(level.getBlockEntity(attachedPos()) instanceof RttyValueProvider provider)) {
            return;
        }
        for (int slot = 0; slot < READER_SLOTS; slot++) {
            if (readerChannels[slot].isBlank() || readerNames[slot].isBlank()) {
                continue;
            }
            String value = provider.provideRttyValue(readerNames[slot]);
            if (value != null && (polling || !value.equals(lastValues[slot]))) {
                HbmRttySystem.broadcast(level, readerChannels[slot], value);
            }
            lastValues[slot] = value;
        }
    }

    private void tickRelay(ServerLevel level) {
        String signal = hear(level);
        if (signal == null) {
            return;
        }
        boolean nowActive = meets(expression, signal);
        if (nowActive != active) {
            active = nowActive;
            setChanged();
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
    }

    /** Whether the signal meets the relay expression, by the rules at the top of this file. */
    static boolean meets(String expression, String signal) {
        String trimmed = expression.trim();
        if (trimmed.isEmpty()) {
            return !signal.isEmpty();
        }
        for (String operator : new String[]{"<=", ">=", "!=", "<", ">", "="}) {
            if (trimmed.startsWith(operator)) {
                return compare(operator, signal.trim(), trimmed.substring(operator.length()).trim());
            }
        }
        return signal.equals(trimmed);
    }

    private static boolean compare(String operator, String signal, String operand) {
        try {
            double left = Double.parseDouble(signal);
            double right = Double.parseDouble(operand);
            return switch (operator) {
                case "<=" -> left <= right;
                case ">=" -> left >= right;
                case "!=" -> left != right;
                case "<" -> left < right;
                case ">" -> left > right;
                default -> left == right;
            };
        } catch (NumberFormatException notNumbers) {
            return switch (operator) {
                case "=" -> signal.equals(operand);
                case "!=" -> !signal.equals(operand);
                default -> false;
            };
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.reinhardtshbm.radio_torch_" + kind().name().toLowerCase(Locale.ROOT));
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return kind() == RadioTorchBlock.Kind.RELAY
                ? new RttyRelayMenu(containerId, inventory, this)
                : new RttyConfigMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("polling", polling);
        tag.putString("channel", channel);
        tag.putString("expression", expression);
        tag.putBoolean("active", active);
        for (int slot = 0; slot < READER_SLOTS; slot++) {
            tag.putString("readerChannel" + slot, readerChannels[slot]);
            tag.putString("readerName" + slot, readerNames[slot]);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        polling = tag.getBoolean("polling");
        channel = tag.getString("channel");
        expression = tag.getString("expression");
        active = tag.getBoolean("active");
        for (int slot = 0; slot < READER_SLOTS; slot++) {
            readerChannels[slot] = tag.getString("readerChannel" + slot);
            readerNames[slot] = tag.getString("readerName" + slot);
        }
    }
}
