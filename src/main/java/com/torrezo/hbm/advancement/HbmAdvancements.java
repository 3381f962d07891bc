/*
 * Grants the mod's advancements that code rather than a player's own action earns: awardAll meets
 * every remaining criterion of the advancement reinhardtshbm:<name> for each player in the level,
 * as the satellites do when a relay reaches orbit or Horizons is launched and fired. An
 * advancement that is not loaded grants nothing.
 */
package com.torrezo.hbm.advancement;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class HbmAdvancements {
    private HbmAdvancements() {
    }

    public static void awardAll(ServerLevel level, String name) {
        AdvancementHolder advancement = level.getServer().getAdvancements().get(ReinhardtsHBM.id(name));
        if (advancement == null) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            for (String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
    }
}
