/*
 * Applies a client's request to edit the X or Z target stored on the manual designator in the
 * sender's main hand. Three var-ints cross the wire. handle rejects anything except a server
 * player holding LegacyManualDesignatorItem, with a reference of 0 or 1, asking for either an
 * allowed step or a snap. It then rewrites the coordinate in a copied custom-data tag, stores the
 * tag back and syncs the menu.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.LegacyManualDesignatorItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ManualDesignatorActionPayload(int operator, int value, int reference)
    implements CustomPacketPayload {
  /**
   * Only these magnitudes pass isAllowedStep, so a value of 7 or a negative value is dropped.
   */
  private static final int[] STEPS = {1, 5, 10, 50, 100};

  public static final CustomPacketPayload.Type<ManualDesignatorActionPayload> TYPE =
      new CustomPacketPayload.Type<>(ReinhardtsHBM.id("manual_designator_action"));

  public static final StreamCodec<RegistryFriendlyByteBuf, ManualDesignatorActionPayload> STREAM_CODEC =
      StreamCodec.composite(
          ByteBufCodecs.VAR_INT,
          ManualDesignatorActionPayload::operator,
          ByteBufCodecs.VAR_INT,
          ManualDesignatorActionPayload::value,
          ByteBufCodecs.VAR_INT,
          ManualDesignatorActionPayload::reference,
          ManualDesignatorActionPayload::new);

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(ManualDesignatorActionPayload payload, IPayloadContext context) {
    if (!(context.player() instanceof ServerPlayer player)) {
      return;
    }
    // The held item is re-checked on the server because the client chooses every field. Reference
    // 0 edits xCoord and reference 1 edits zCoord.
    if (!(player.getMainHandItem().getItem() instanceof LegacyManualDesignatorItem)
        || (payload.reference() != 0 && payload.reference() != 1)) {
      return;
    }
    // Operator 0 adds a step, 1 subtracts it, 2 with value 0 snaps to the player's position.
    boolean setToPlayer = payload.operator() == 2 && payload.value() == 0;
    boolean stepChange = (payload.operator() == 0 || payload.operator() == 1) && isAllowedStep(payload.value());
    if (!setToPlayer && !stepChange) {
      return;
    }

    ItemStack held = player.getMainHandItem();
    // copyTag yields a separate tag to edit, and a coordinate that was never stored reads as 0.
    CompoundTag data = held.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    String coordinate = payload.reference() == 0 ? "xCoord" : "zCoord";
    if (setToPlayer) {
      double playerCoordinate = payload.reference() == 0 ? player.getX() : player.getZ();
      // The position is rounded to the nearest integer, so an X of 103.6 stores 104.
      data.putInt(coordinate, (int) Math.round(playerCoordinate));
    } else {
      int current = data.getInt(coordinate);
      // For example, zCoord 40 with operator 1 and value 50 stores -10.
      data.putInt(coordinate, payload.operator() == 0 ? current + payload.value() : current - payload.value());
    }
    // The edited copy reaches the stack only through this set call.
    held.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    player.getInventory().setChanged();
    // Sends the changed stack to the player's open menu on the client.
    player.containerMenu.broadcastChanges();
  }

  private static boolean isAllowedStep(int value) {
    for (int step : STEPS) {
      if (step == value) {
        return true;
      }
    }
    return false;
  }
}
