// Stand-in for Minecraft's player Inventory: 36 slots of items.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public final Player player;
    /** The hotbar slot in the main hand. */
    public int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }
}
