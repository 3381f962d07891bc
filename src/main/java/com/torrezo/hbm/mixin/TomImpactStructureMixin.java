/*
 * Hooks into structure placement so that TomImpactWorldgen knows, while a structure places its
 * pieces in a chunk, which structure it is and its random: begun at the head, ended at the return.
 */
package com.torrezo.hbm.mixin;

import com.torrezo.hbm.world.TomImpactWorldgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureStart.class)
public abstract class TomImpactStructureMixin {
    @Inject(method = "placeInChunk", at = @At("HEAD"))
    private void reinhardtshbm$beginTomImpactStructure(final WorldGenLevel level, final StructureManager structureManager,
                                                       final ChunkGenerator generator, final RandomSource random, final BoundingBox box,
                                                       final ChunkPos chunkPos, final CallbackInfo callback) {
        TomImpactWorldgen.beginStructure(level, ((StructureStart) (Object) this).getStructure(), random);
    }

    @Inject(method = "placeInChunk", at = @At("RETURN"))
    private void reinhardtshbm$endTomImpactStructure(final CallbackInfo callback) {
        TomImpactWorldgen.endStructure();
    }
}
