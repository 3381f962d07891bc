/*
 * The mod's chunk-loading tickets. NeoForge asks each mod for its ticket controllers through the
 * RegisterTicketControllersEvent on the mod bus, which the start routes to register; a controller
 * must be registered there before anything of the mod can force a chunk with it. MACHINES is the
 * controller that the mod's chunk-loading machines use.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.ReinhardtsHBM;

import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

public final class HbmChunkTickets {
	public static final TicketController MACHINES = new TicketController(ReinhardtsHBM.id("machines"));

	private HbmChunkTickets() {
	}

	public static void register(RegisterTicketControllersEvent event) {
		event.register(MACHINES);
	}
}
