// Stand-in for Minecraft's LootContextParamSet: names which parameters a kind of roll takes.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {
}
