// Stand-in for Minecraft's BiomeManager: the biome lookup handed to carvers; the mod's carvers
// read their biome source instead.
package net.minecraft.world.level.biome;

public final class BiomeManager {
}
