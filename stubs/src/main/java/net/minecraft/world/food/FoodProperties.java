// Stand-in for Minecraft's FoodProperties: what eating an item gives; an item stack with it is food.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
