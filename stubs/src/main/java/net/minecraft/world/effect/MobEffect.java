// Stand-in for Minecraft's MobEffect: the registry entry type of status effects; no members are called.
package net.minecraft.world.effect;

public class MobEffect {
}
