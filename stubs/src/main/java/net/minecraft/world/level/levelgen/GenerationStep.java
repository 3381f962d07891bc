// Stand-in for Minecraft's GenerationStep: the carving steps of chunk generation.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Carving {
        AIR,
        LIQUID
    }
}
