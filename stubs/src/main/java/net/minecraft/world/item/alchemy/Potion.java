// Stand-in for Minecraft's Potion: a kind of potion that a bottle can hold.
package net.minecraft.world.item.alchemy;

public class Potion {
}
