/*
 * Hooks into template processing so that each block a structure's template places passes through
 * TomImpactWorldgen.transformVillageBlock, which wrecks the villages built after a Tom impact.
 */
package com.torrezo.hbm.mixin;

import com.torrezo.hbm.world.TomImpactWorldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StructureTemplate.class)
public abstract class TomImpactTemplateMixin {
    @Inject(method = "processBlockInfos", at = @At("RETURN"), cancellable = true)
    private static void reinhardtshbm$transformTomImpactVillage(final CallbackInfoReturnable<List<StructureTemplate.StructureBlockInfo>> callback) {
        final List<StructureTemplate.StructureBlockInfo> transformed = new ArrayList<>();
        for (final StructureTemplate.StructureBlockInfo info : callback.getReturnValue()) {
            transformed.add(TomImpactWorldgen.transformVillageBlock(info));
        }
        callback.setReturnValue(transformed);
    }
}
