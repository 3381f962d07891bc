// Stand-in for Minecraft's Abilities: what a player's game mode allows, here whether it flies and
// whether it builds without using up items.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean instabuild;
}
