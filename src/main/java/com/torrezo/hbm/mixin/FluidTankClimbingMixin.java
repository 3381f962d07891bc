/*
 * Hooks into the climbing check for living entities so that players in the area reported by
 * FluidTankClimbing can climb as if on a ladder. Every other entity keeps the normal result.
 */
package com.torrezo.hbm.mixin;

import com.torrezo.hbm.util.FluidTankClimbing;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class FluidTankClimbingMixin {
    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void reinhardtshbm$climbStandardFluidTank(final CallbackInfoReturnable<Boolean> callback) {
        final LivingEntity entity = (LivingEntity) (Object) this;
        // Forces true and cancels the normal check; when the condition fails, the normal climbing
        // logic runs unchanged.
        if (entity instanceof Player && FluidTankClimbing.isOnLadderArea(entity)) {
            callback.setReturnValue(true);
        }
    }
}
