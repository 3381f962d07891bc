/*
 * Hooks into feature placement so that, after a Tom impact, the decoration that TomImpactWorldgen
 * holds back is not placed: a denied feature places nothing, and a sparse one only one time in
 * nine. Every other placement goes ahead unchanged.
 */
package com.torrezo.hbm.mixin;

import com.torrezo.hbm.world.TomImpactWorldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlacedFeature.class)
public abstract class TomImpactDecorationMixin {
    @Inject(method = "placeWithContext", at = @At("HEAD"), cancellable = true)
    private void reinhardtshbm$holdBackTomImpactDecoration(final PlacementContext context, final RandomSource random, final BlockPos pos,
                                                          final CallbackInfoReturnable<Boolean> callback) {
        final TomImpactWorldgen.DecorationPolicy policy = TomImpactWorldgen.decorationPolicy(context);
        if (policy == TomImpactWorldgen.DecorationPolicy.DENY
                || policy == TomImpactWorldgen.DecorationPolicy.ONE_IN_NINE && random.nextInt(9) != 0) {
            callback.setReturnValue(false);
        }
    }
}
