/*
 * The manual designator: it keeps an X and a Z target in its custom data ("xCoord", "zCoord").
 * Using it opens its screen on the player's client, where the targets are stepped up or down or
 * set to where the player stands; the server edits the held item as the screen asks.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.network.ManualDesignatorOpenPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class LegacyManualDesignatorItem extends Item {
    public LegacyManualDesignatorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new ManualDesignatorOpenPayload());
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
