/*
 * What a crashed bomb gives and does. Taken apart it yields its parts; set off, a conventional one
 * explodes in its place and a balefire one starts a balefire blast that spreads over many ticks.
 */
package com.torrezo.hbm.explosion;

import com.torrezo.hbm.block.CrashedBombBlock;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class CrashedBombExplosions {
    private static final float CONVENTIONAL_STRENGTH = 8.0F;
    private static final int BALEFIRE_RADIUS = 24;

    private CrashedBombExplosions() {
    }

    public static void dropDefusedContents(ServerLevel level, BlockPos pos, CrashedBombBlock.Type type) {
        Block.popResource(level, pos, new ItemStack(Items.IRON_INGOT, 4));
        switch (type) {
            case CONVENTIONAL -> Block.popResource(level, pos, new ItemStack(Items.GUNPOWDER, 8));
            case BALEFIRE -> Block.popResource(level, pos, new ItemStack(HbmItems.SCRAP_NUCLEAR.get(), 2));
        }
    }

    public static void detonate(ServerLevel level, BlockPos pos, CrashedBombBlock.Type type) {
        switch (type) {
            case CONVENTIONAL -> level.explode(null, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
                    CONVENTIONAL_STRENGTH, Level.ExplosionInteraction.TNT);
            case BALEFIRE -> LegacySpecialNukeExplosionData.schedule(level, pos, BALEFIRE_RADIUS,
                    LegacySpecialNukeExplosionData.Mode.BALEFIRE);
        }
    }
}
