// Stand-in for Minecraft's ArmorMaterial: the registry entry type of armor materials; no members are called.
package net.minecraft.world.item;

public record ArmorMaterial() {
}
