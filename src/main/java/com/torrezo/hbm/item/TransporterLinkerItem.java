/*
 * Lets the player save transporter rocket locations on an item and use them to pick a link target.
 * Sneak-using the item on a transporter, or on a dummy block that forwards to one, adds that
 * transporter's dimension and position to a list in the stack's custom data. A plain use reads the
 * list, keeps only destinations that can be offered, and sends them with the source position to
 * the player's client as a payload. Each read copies the stored tag again through tag, and each
 * save rewrites the whole list.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.network.TransporterLinkerOpenPayload;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TransporterLinkerItem extends Item {
    /**
     * Key of the NBT list inside the stack's custom data; each entry is a compound holding a
     * dimension id string and a position packed into a long.
     */
    private static final String LOCATIONS = "transporters";
    private static final String DIMENSION = "dimension";
    private static final String POSITION = "position";

    public TransporterLinkerItem(Properties properties) {
        // Forces a stack size of one, so each linker stack carries a single location list.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        BlockEntity entity = context.getLevel().getBlockEntity(context.getClickedPos());
        // Clicks on any dummy part of the multiblock are redirected to its core, so the whole
        // rocket reacts as one transporter.
        if (entity instanceof MachineDummyBlockEntity dummy) {
            entity = dummy.core();
        }
        if (!(entity instanceof TransporterRocketBlockEntity source)) {
            return InteractionResult.PASS;
        }
        // The client claims the click once the target is a transporter; saving and building the
        // menu happen only on the server.
        if (context.getLevel().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // CONSUME still claims the use when the level or player is not the server type, though
        // nothing is done.
        if (!(context.getLevel() instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }

        ItemStack stack = context.getItemInHand();
        TransporterRocketBlockEntity.TransporterLocation sourceLocation =
                TransporterRocketBlockEntity.TransporterLocation.of(level, source.getBlockPos());

        if (player.isShiftKeyDown()) {
            // A transporter that is already stored is not added twice when its TransporterLocation
            // is equal to the stored one, because addLocation rebuilds the list through a
            // LinkedHashSet.
            addLocation(stack, sourceLocation);
            level.playSound(null, source.getBlockPos(), HbmSoundEvents.TECH_BLEEP.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            player.displayClientMessage(Component.translatable(
                    "item.reinhardtshbm.transporter_linker.saved",
                    source.getBlockPos().getX(), source.getBlockPos().getY(), source.getBlockPos().getZ()
            ).withStyle(ChatFormatting.AQUA), false);
            return InteractionResult.CONSUME;
        }

        List<TransporterLinkerOpenPayload.Entry> entries = new ArrayList<>();
        for (TransporterRocketBlockEntity.TransporterLocation target : validLocations(level, stack)) {
            // The clicked transporter is never offered as its own destination.
            if (target.matches(level, source.getBlockPos())) continue;
            // The destination is looked up again so its link state and name can be read; a
            // dimension that is not loaded on the server skips the entry.
            ServerLevel targetLevel = level.getServer().getLevel(target.dimension());
            if (targetLevel == null || !(targetLevel.getBlockEntity(target.pos()) instanceof TransporterRocketBlockEntity destination)) {
                continue;
            }
            boolean selected = source.isLinkedTo(target);
            // Offer only the current link or destinations that are not linked elsewhere
            if (selected || destination.linkedLocation() == null) {
                entries.add(new TransporterLinkerOpenPayload.Entry(
                        target.dimension().location().toString(),
                        target.pos().getX(), target.pos().getY(), target.pos().getZ(),
                        destination.transporterName(), selected));
            }
        }
        // The payload is sent even when no entries qualify, so the client receives an empty list.
        PacketDistributor.sendToPlayer(serverPlayer, new TransporterLinkerOpenPayload(
                source.getBlockPos().getX(), source.getBlockPos().getY(), source.getBlockPos().getZ(), entries));
        return InteractionResult.CONSUME;
    }

    /**
     * Compares against every stored entry, including entries whose transporter no longer exists.
     */
    public static boolean containsLocation(ItemStack stack, TransporterRocketBlockEntity.TransporterLocation wanted) {
        return storedLocations(stack).contains(wanted);
    }

    /**
     * Keeps entries whose dimension the server can return and whose position currently holds a
     * transporter. Stale entries stay in the stack; only the returned, unmodifiable copy omits
     * them.
     */
    public static List<TransporterRocketBlockEntity.TransporterLocation> validLocations(ServerLevel sourceLevel, ItemStack stack) {
        List<TransporterRocketBlockEntity.TransporterLocation> valid = new ArrayList<>();
        for (TransporterRocketBlockEntity.TransporterLocation location : storedLocations(stack)) {
            ServerLevel level = sourceLevel.getServer().getLevel(location.dimension());
            if (level != null && level.getBlockEntity(location.pos()) instanceof TransporterRocketBlockEntity) {
                valid.add(location);
            }
        }
        return List.copyOf(valid);
    }

    private static void addLocation(ItemStack stack, TransporterRocketBlockEntity.TransporterLocation location) {
        // Existing order is kept and the new location goes last, unless an equal entry is already
        // stored.
        Set<TransporterRocketBlockEntity.TransporterLocation> locations = new LinkedHashSet<>(storedLocations(stack));
        locations.add(location);
        CompoundTag root = tag(stack);
        ListTag serialized = new ListTag();
        for (TransporterRocketBlockEntity.TransporterLocation value : locations) {
            CompoundTag entry = new CompoundTag();
            entry.putString(DIMENSION, value.dimension().location().toString());
            entry.putLong(POSITION, value.pos().asLong());
            serialized.add(entry);
        }
        root.put(LOCATIONS, serialized);
        // The root was copied from the existing custom data, so other keys survive; only the
        // location list is replaced.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    private static List<TransporterRocketBlockEntity.TransporterLocation> storedLocations(ItemStack stack) {
        CompoundTag root = tag(stack);
        List<TransporterRocketBlockEntity.TransporterLocation> locations = new ArrayList<>();
        // 10 is the NBT compound type id, so list elements of any other type are ignored.
        for (Tag raw : root.getList(LOCATIONS, 10)) {
            if (raw instanceof CompoundTag entry) {
                // Entries with an unparsable dimension id or with no long-typed position (type id
                // 4) are skipped without error.
                ResourceLocation id = ResourceLocation.tryParse(entry.getString(DIMENSION));
                if (id != null && entry.contains(POSITION, 4)) {
                    locations.add(new TransporterRocketBlockEntity.TransporterLocation(
                            ResourceKey.create(Registries.DIMENSION, id), BlockPos.of(entry.getLong(POSITION))));
                }
            }
        }
        return List.copyOf(locations);
    }

    private static CompoundTag tag(ItemStack stack) {
        // copyTag gives a detached copy, so edits reach the stack only through stack.set in
        // addLocation.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The count includes stale entries, so it can be higher than the number of destinations a
        // plain use offers.
        int count = storedLocations(stack).size();
        tooltip.add(Component.translatable("tooltip.reinhardtshbm.transporter_linker.locations", count)
                .withStyle(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.translatable("tooltip.reinhardtshbm.transporter_linker.instructions")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
