// Stand-in for NeoForge's TicketController: a mod's named source of forced chunks.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.resources.ResourceLocation;

public record TicketController(ResourceLocation id) {
}
