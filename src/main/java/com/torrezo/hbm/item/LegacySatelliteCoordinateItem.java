/*
 * The satellite coordinate terminal: a chip whose frequency names a satellite in orbit over the
 * level. Using it opens the coordinate screen on the player's client, connected when a satellite
 * on that frequency takes coordinates (a resonator's jump, a death ray's, precision laser's or
 * Horizons' strike); what is typed there is sent back and carried out by the satellite.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.network.SatelliteCoordinateOpenPayload;
import com.torrezo.hbm.satellite.SatelliteSavedData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class LegacySatelliteCoordinateItem extends SatelliteChipItem {
    public LegacySatelliteCoordinateItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
            int frequency = frequency(stack);
            SatelliteSavedData satellites = SatelliteSavedData.get(serverLevel);
            boolean connected = satellites.satellite(frequency).map(satellites::supportsCoordinateAction).orElse(false);
            PacketDistributor.sendToPlayer(serverPlayer,
                    new SatelliteCoordinateOpenPayload(frequency, connected, hand == InteractionHand.OFF_HAND));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
