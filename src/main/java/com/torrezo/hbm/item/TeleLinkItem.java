/*
 * The tele-link: it carries one teleporter target, a block position and its dimension, in its
 * custom data. Used on a teleporter (any cell of it) it hands that target to the teleporter; used
 * on any other block it opens the coordinate screen on its holder's client, filled with the stored
 * target, or with the block above the clicked one in the current dimension while it has none. The
 * screen sends the typed target back (TeleLinkCoordinateActionPayload), which setTarget stores.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.TeleporterMachineBlockEntity;
import com.torrezo.hbm.network.TeleLinkCoordinateOpenPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class TeleLinkItem extends Item {
    private static final String TARGET = "telelink_target";
    private static final String DIMENSION = "dimension";
    private static final String POSITION = "position";

    public TeleLinkItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.getItemInHand();
        BlockEntity entity = context.getLevel().getBlockEntity(context.getClickedPos());
        if (entity instanceof MachineDummyBlockEntity dummy) {
            entity = dummy.core();
        }
        Target target = target(stack);
        if (entity instanceof TeleporterMachineBlockEntity teleporter) {
            if (target == null) {
                return InteractionResult.FAIL;
            }
            teleporter.setTeleporterTarget(target.pos(), target.dimension());
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(Component.translatable("item.reinhardtshbm.linker.teleporter_linked",
                        target.pos().getX(), target.pos().getY(), target.pos().getZ()), false);
            }
            return InteractionResult.CONSUME;
        }
        if (context.getPlayer() instanceof ServerPlayer player) {
            BlockPos shown = target == null ? context.getClickedPos().above() : target.pos();
            String dimension = (target == null ? context.getLevel().dimension() : target.dimension()).location().toString();
            PacketDistributor.sendToPlayer(player, new TeleLinkCoordinateOpenPayload(shown.getX(), shown.getY(), shown.getZ(),
                    dimension, context.getHand() == InteractionHand.OFF_HAND));
        }
        return InteractionResult.CONSUME;
    }

    public static void setTarget(ItemStack stack, BlockPos pos, ResourceKey<Level> dimension) {
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag target = new CompoundTag();
        target.putString(DIMENSION, dimension.location().toString());
        target.putLong(POSITION, pos.asLong());
        root.put(TARGET, target);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /** The stored target, or null when none is stored or its dimension id does not parse. */
    public static @Nullable Target target(ItemStack stack) {
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!root.contains(TARGET)) {
            return null;
        }
        CompoundTag target = root.getCompound(TARGET);
        ResourceLocation id = ResourceLocation.tryParse(target.getString(DIMENSION));
        return id == null ? null : new Target(BlockPos.of(target.getLong(POSITION)), ResourceKey.create(Registries.DIMENSION, id));
    }

    public record Target(BlockPos pos, ResourceKey<Level> dimension) {
    }
}
