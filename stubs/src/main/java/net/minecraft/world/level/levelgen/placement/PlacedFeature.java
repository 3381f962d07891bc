// Stand-in for Minecraft's PlacedFeature: a feature with its placement rules. The stand-in's feature
// is the no-op one, placed at the origin alone: placing it succeeds and changes no block. The mods'
// mixin handlers on placeWithContext run at its head (MixinInjections), as the injection would.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.fml.loading.MixinInjections;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import java.util.Optional;

public class PlacedFeature {
    /** Placed as a biome's decoration: the context names this feature as the one being placed. */
    public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        return placeWithContext(new PlacementContext(level, Optional.of(this)), random, pos);
    }

    private boolean placeWithContext(PlacementContext context, RandomSource random, BlockPos pos) {
        CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>("placeWithContext", true);
        return !MixinInjections.call(PlacedFeature.class, "placeWithContext", "HEAD", this, callback, context, random, pos)
                || callback.getReturnValue();
    }
}
