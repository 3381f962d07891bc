// Stand-in for Minecraft's PotionContents: what a potion stack holds. No potions are defined in
// the stand-in, so contents are told apart by identity alone.
package net.minecraft.world.item.alchemy;

public final class PotionContents {
}
