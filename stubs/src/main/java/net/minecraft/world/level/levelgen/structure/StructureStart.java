// Stand-in for Minecraft's StructureStart: a structure begun in the world, with its pieces. The
// stand-in's has no pieces, so placing it in a chunk changes no block; the mods' mixin handlers on
// placeInChunk run at its head and at its return (MixinInjections), as the injections would.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.fml.loading.MixinInjections;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class StructureStart {
    private final Structure structure;

    public StructureStart(Structure structure) {
        this.structure = structure;
    }

    public Structure getStructure() {
        return structure;
    }

    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                             BoundingBox box, ChunkPos chunkPos) {
        Object[] arguments = {level, structureManager, generator, random, box, chunkPos};
        MixinInjections.call(StructureStart.class, "placeInChunk", "HEAD", this, new CallbackInfo("placeInChunk", false), arguments);
        MixinInjections.call(StructureStart.class, "placeInChunk", "RETURN", this, new CallbackInfo("placeInChunk", false), arguments);
    }
}
