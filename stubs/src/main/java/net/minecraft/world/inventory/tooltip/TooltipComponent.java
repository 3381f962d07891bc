// Stand-in for Minecraft's TooltipComponent: the data of an image an item adds to its tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
