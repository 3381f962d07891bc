// Stand-in for Minecraft's StructureTags: the vanilla structure tags the mod asks about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    public static final TagKey<Structure> VILLAGE = TagKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace("village"));

    private StructureTags() {
    }
}
